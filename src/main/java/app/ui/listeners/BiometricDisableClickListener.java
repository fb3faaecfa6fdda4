/*
 * Unchecks the biometric-enable checkbox preference when the user answers no in the biometric
 * check dialog.
 */
package app.ui.listeners;

import android.content.DialogInterface;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;

import com.security.protector.applocker.R;

public class BiometricDisableClickListener implements DialogInterface.OnClickListener {

    public final BiometricCheckDialogTask owner;

    public BiometricDisableClickListener(BiometricCheckDialogTask owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The activity is reached through the dialog task's owner, and findPreference must return
        // a CheckBoxPreference for the key, or the cast fails.
        PreferenceActivity activity = owner.owner.activity;
        ((CheckBoxPreference)activity.findPreference(activity.getString(R.string.pref_key_biometric_enable))).setChecked(false);
    }
}
