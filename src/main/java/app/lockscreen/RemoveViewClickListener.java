/*
 * Removes the given view from the lock screen's root view when clicked, leaving the rest of the
 * lock screen as it is.
 */
package app.lockscreen;

import android.view.View;

public class RemoveViewClickListener implements View.OnClickListener {
    public final LockScreen owner;
    public final View view;

    public RemoveViewClickListener(LockScreen owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        owner.rootView.removeView(view);
    }
}
