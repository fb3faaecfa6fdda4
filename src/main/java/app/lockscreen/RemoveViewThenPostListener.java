/*
 * Removes its view from the lock screen root, then posts the action to the handler, so the action
 * runs after the click returns and the view is gone.
 */
package app.lockscreen;

import android.view.View;

public class RemoveViewThenPostListener implements View.OnClickListener {
    public final LockScreen owner;
    public final View view;
    public final Runnable action;

    public RemoveViewThenPostListener(LockScreen owner, View view, Runnable action) {
        this.owner = owner;
        this.view = view;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        owner.rootView.removeView(view);
        owner.handler.post(action);
    }
}
