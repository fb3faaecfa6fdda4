/*
 * Sends the user home when the back key reaches the dialog. It returns false, so the dialog's own
 * key handling still runs afterwards.
 */
package app.lockscreen;

import android.content.DialogInterface;
import android.view.KeyEvent;

public class OverlayBackKeyListener implements DialogInterface.OnKeyListener {
    public final LockScreen owner;

    public OverlayBackKeyListener(LockScreen owner) {
        this.owner = owner;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            LockScreen.goHome(owner.context);
        }
        return false;
    }
}
