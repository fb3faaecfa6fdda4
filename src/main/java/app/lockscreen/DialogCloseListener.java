/*
 * Dialog button listener that sends the user home through the controller's context, whichever
 * button was pressed.
 */
package app.lockscreen;

import android.content.DialogInterface;

public class DialogCloseListener implements DialogInterface.OnClickListener {
    public final LockScreenController owner;

    public DialogCloseListener(LockScreenController owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        LockScreenController.home(this.owner.context);
    }
}
