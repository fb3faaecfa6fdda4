/*
 * Ticks the fingerprint-enable checkbox on the password settings screen when run.
 */
package app.ui.listeners;

import android.preference.CheckBoxPreference;

import com.security.protector.applocker.R;
import com.security.protector.applocker.preference.PasswordPreferenceActivity;

public class FingerprintSetupRunnable implements Runnable
{
    public final PasswordPreferenceActivity activity;

    public FingerprintSetupRunnable(PasswordPreferenceActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The cast needs the preference under this key to be a CheckBoxPreference, or it throws
        // ClassCastException.
        CheckBoxPreference fingerprint =
                (CheckBoxPreference) this.activity.findPreference(
                        this.activity.getString(R.string.pref_key_fingerprint_enable));
        fingerprint.setChecked(true);
    }
}
