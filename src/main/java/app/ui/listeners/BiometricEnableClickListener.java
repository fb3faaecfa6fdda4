/*
 * Turns biometric unlock on from a dialog button: it commits true under the biometric-enable key
 * and then calls the password screen's fingerprint reset with the current activity.
 */
package app.ui.listeners;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.security.protector.applocker.R;
import com.security.protector.applocker.preference.PasswordPreferenceActivity;
import com.security.protector.applocker.preference.SetPasswordActivity;

public class BiometricEnableClickListener implements DialogInterface.OnClickListener {

    public final SetPasswordActivity activity;
    public final SharedPreferences prefs;

    public BiometricEnableClickListener(SetPasswordActivity activity,
                                        SharedPreferences prefs) {
        this.activity = activity;
        this.prefs = prefs;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        prefs.edit().putBoolean(activity.getString(R.string.pref_key_biometric_enable), true).commit();
        // Runs after the commit, which is synchronous, so the preference already holds true when
        // the reset is called.
        PasswordPreferenceActivity.resetFingerprintState(activity);
    }
}
