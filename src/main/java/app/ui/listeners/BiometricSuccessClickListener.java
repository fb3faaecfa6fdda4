/*
 * Posts the supplied action to the owning activity's handler when a dialog button is pressed. The
 * biometric prompt uses it for its cancel button, so cancelling leads to the same follow-up.
 */
package app.ui.listeners;

import android.content.DialogInterface;

public class BiometricSuccessClickListener implements DialogInterface.OnClickListener {
    public final BiometricUnlockClickListener owner;
    public final Runnable action;

    public BiometricSuccessClickListener(BiometricUnlockClickListener owner, Runnable action) {
        this.owner = owner;
        this.action = action;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.activity.handler.post(action);
    }
}
