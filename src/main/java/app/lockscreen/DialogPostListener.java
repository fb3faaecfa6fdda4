/*
 * Dialog button listener that posts the given task to the controller's handler. The task runs
 * later on that handler's thread, not inside the click.
 */
package app.lockscreen;

import android.content.DialogInterface;

public class DialogPostListener implements DialogInterface.OnClickListener {

    public final LockScreenController owner;
    public final Runnable task;

    public DialogPostListener(LockScreenController owner, Runnable task) {
        this.owner = owner;
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.owner.handler.post(this.task);
    }
}
