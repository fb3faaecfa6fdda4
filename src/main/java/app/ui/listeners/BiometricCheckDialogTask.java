/*
 * Shows a yes/no dialog that asks whether biometric unlock worked. Yes only closes the dialog,
 * while no hands off to a listener that unchecks the biometric-enable preference through this
 * task's owner.
 */
package app.ui.listeners;

import android.app.AlertDialog;

import com.security.protector.applocker.R;

public class BiometricCheckDialogTask implements Runnable {

    public final BiometricUnlockClickListener owner;

    public BiometricCheckDialogTask(BiometricUnlockClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        new AlertDialog.Builder(owner.activity)
                .setTitle(R.string.dialog_notifications)
                .setMessage(R.string.biometric_working_check)
                .setPositiveButton(R.string.dialog_yes, null)
                .setNegativeButton(R.string.dialog_no, new BiometricDisableClickListener(this))
                .show();
    }
}
