package app.ui.listeners;

import android.preference.CheckBoxPreference;

import com.security.protector.applocker.preference.PasswordPreferenceActivity;

/**
 * Unticks a check box preference; posted by the activity so that it runs after the screen is
 * built. Unticking saves the value, so the change listeners see it.
 */
public class CheckBoxUncheckRunnable implements Runnable
{
    public final PasswordPreferenceActivity activity;
    public final CheckBoxPreference preference;

    public CheckBoxUncheckRunnable(PasswordPreferenceActivity activity, CheckBoxPreference preference)
    {
        this.activity = activity;
        this.preference = preference;
    }

    @Override
    public void run() {
        // setChecked does not go through the preference's OnPreferenceChangeListener, so no
        // confirmation logic runs for this untick.
        this.preference.setChecked(false);
    }
}
