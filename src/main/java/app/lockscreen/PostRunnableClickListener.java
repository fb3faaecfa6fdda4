/*
 * Dialog button handler that posts the given action to the lock screen's handler instead of
 * running it inside the click callback.
 */
package app.lockscreen;

import android.content.DialogInterface;

public class PostRunnableClickListener implements DialogInterface.OnClickListener {
    public final LockScreen owner;
    public final Runnable action;

    public PostRunnableClickListener(LockScreen owner, Runnable action) {
        this.owner = owner;
        this.action = action;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.handler.post(action);
    }
}
