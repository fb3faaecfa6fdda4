/*
 * Sends the user to the home screen when the exit button is pressed, using the lock screen's
 * context.
 */
package app.lockscreen;

import android.view.View;

public class ExitButtonListener implements View.OnClickListener {
    public final LockScreen owner;

    public ExitButtonListener(LockScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        LockScreen.goHome(owner.context);
    }
}
