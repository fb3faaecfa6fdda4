package app.lockscreen;

import android.content.DialogInterface;

/**
 * Dialog button handler that falls back from the fingerprint widget to the password view on the
 * lock screen, whichever button was pressed.
 */
public class LockScreenConfirmListener implements DialogInterface.OnClickListener {
    public final LockScreenController lockScreen;

    public LockScreenConfirmListener(LockScreenController lockScreen) {
        this.lockScreen = lockScreen;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        lockScreen.showPasswordViewIfFingerprint();
    }
}
