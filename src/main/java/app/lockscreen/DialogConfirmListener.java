/*
 * Dialog button listener that ignores which button was pressed and always sends the user home via
 * LockScreen.goHome with the owner's context.
 */
package app.lockscreen;

import android.content.DialogInterface;

public class DialogConfirmListener implements DialogInterface.OnClickListener
{
    public final LockScreen owner;

    public DialogConfirmListener(LockScreen owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        LockScreen.goHome(owner.context);
    }
}
