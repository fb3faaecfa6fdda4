/*
 * Click listener for a close button that leaves the lock screen by going home with the
 * controller's context.
 */
package app.lockscreen;

import android.view.View;

public class ButtonCloseListener implements View.OnClickListener {

    public final LockScreenController owner;

    public ButtonCloseListener(LockScreenController owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        LockScreenController.home(this.owner.context);
    }
}
