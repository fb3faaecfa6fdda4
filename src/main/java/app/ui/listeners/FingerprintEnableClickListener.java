/*
 * Turns fingerprint unlock on from a dialog button: it commits true under the fingerprint-enable
 * key and then calls the password screen's fingerprint reset with the current activity.
 */
package app.ui.listeners;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.security.protector.applocker.R;
import com.security.protector.applocker.preference.PasswordPreferenceActivity;
import com.security.protector.applocker.preference.SetPasswordActivity;

public class FingerprintEnableClickListener implements DialogInterface.OnClickListener {

    public final SetPasswordActivity activity;
    public final SharedPreferences prefs;

    public FingerprintEnableClickListener(SetPasswordActivity activity,
                                          SharedPreferences prefs) {
        this.activity = activity;
        this.prefs = prefs;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        prefs.edit().putBoolean(activity.getString(R.string.pref_key_fingerprint_enable), true).commit();
        // Called after the synchronous commit, so the stored flag is already true.
        PasswordPreferenceActivity.resetFingerprintState(activity);
    }
}
