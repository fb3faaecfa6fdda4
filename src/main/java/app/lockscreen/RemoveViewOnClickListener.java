/*
 * Click listener that removes the view captured at construction from the controller's root view,
 * not the clicked view that onClick receives.
 */
package app.lockscreen;

import android.view.View;

public class RemoveViewOnClickListener implements View.OnClickListener
{
    public final LockScreenController owner;
    public final View view;

    public RemoveViewOnClickListener(LockScreenController owner, View view)
    {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void onClick(View view)
    {
        owner.rootView.removeView(this.view);
    }
}
