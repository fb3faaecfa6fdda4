/*
 * On click, reloads the app lock password info from PasswordManager into the controller, then
 * redraws the controller for that info's lock type, passing false to showView.
 */
package app.lockscreen;

import android.view.View;

public class LockModeClickListener implements View.OnClickListener
{
    public final LockScreenController owner;

    public LockModeClickListener(LockScreenController owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View view)
    {
        owner.passwordInfo = PasswordManager.getInstance(owner.context).getAppLockPassword(owner.context);
        //update ui
        owner.showView(owner.passwordInfo.lockType, false);
    }
}
