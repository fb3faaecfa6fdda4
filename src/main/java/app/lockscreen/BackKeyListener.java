/*
 * Dialog key listener that sends the user to the home screen when Back is pressed.
 */
package app.lockscreen;

import android.content.DialogInterface;
import android.view.KeyEvent;

public class BackKeyListener implements DialogInterface.OnKeyListener {

    public final LockScreenController owner;

    public BackKeyListener(LockScreenController owner) {
        this.owner = owner;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Both down and up events reach goHome.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            LockScreenController.home(this.owner.context);
        }
        // Returning false leaves the key unconsumed, so the dialog's own Back handling still runs
        // after home.
        return false;
    }
}
