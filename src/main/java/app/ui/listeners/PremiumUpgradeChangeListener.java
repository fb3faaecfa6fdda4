/*
 * Intercepts a change to the premium preference and, instead of accepting the new value, opens the
 * upgrade screen for a result with request code 4.
 */
package app.ui.listeners;

import android.content.Intent;
import android.preference.Preference;
import android.util.Log;

import com.security.protector.applocker.PremiumUpgradeActivity2;
import com.security.protector.applocker.preference.ProtectPreferenceActivity;

public class PremiumUpgradeChangeListener implements Preference.OnPreferenceChangeListener {
    public final ProtectPreferenceActivity activity;

    public PremiumUpgradeChangeListener(ProtectPreferenceActivity protectPreferenceActivity) {
        this.activity = protectPreferenceActivity;
    }

    @Override // android.preference.Preference.OnPreferenceChangeListener
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        Log.e("samplepurches", "4");
        this.activity.startActivityForResult(new Intent(this.activity, PremiumUpgradeActivity2.class), 4);
        // Returning false tells the preference framework not to store the new value, so the shown
        // state stays unchanged.
        return false;
    }
}
