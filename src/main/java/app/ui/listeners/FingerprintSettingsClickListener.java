/*
 * Dialog button handler that sends the user to the system security settings. It only does so on
 * Android 6.0 (M) or later, and only when the device reports fingerprint hardware; otherwise the
 * click does nothing.
 */
package app.ui.listeners;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;

import com.security.protector.applocker.preference.PasswordPreferenceActivity;

public class FingerprintSettingsClickListener implements DialogInterface.OnClickListener {
    public final PasswordPreferenceActivity activity;

    public FingerprintSettingsClickListener(PasswordPreferenceActivity passwordPreferenceActivity) {
        this.activity = passwordPreferenceActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            FingerprintManager mgr = (FingerprintManager) this.activity.getSystemService(Context.FINGERPRINT_SERVICE);
            if (mgr != null && mgr.isHardwareDetected()) {
                // Started for a result with request code 3, so the password settings activity sees
                // the return in onActivityResult.
                this.activity.startActivityForResult(new Intent("android.settings.SECURITY_SETTINGS"), 3);
            }
        }
    }
}
