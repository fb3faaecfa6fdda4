/*
 * Runs when the confirmation dialog's button is pressed. newValue, the checkbox's proposed
 * Boolean, decides whether StartActivity's launcher component is disabled or enabled, and the
 * checkbox is then set to match.
 */
package app.ui.listeners;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.preference.CheckBoxPreference;

import com.security.protector.applocker.StartActivity;
import com.security.protector.applocker.preference.ProtectPreferenceActivity;

/**
 * Confirms the hidden launcher icon option: hiding disables the StartActivity launcher component,
 * showing enables it again. Only then is the checkbox set (and saved).
 */
public class ComponentEnabledListener implements DialogInterface.OnClickListener {
    public final ProtectPreferenceActivity activity;
    public final Object newValue;
    public final CheckBoxPreference preference;

    public ComponentEnabledListener(ProtectPreferenceActivity activity, Object newValue, CheckBoxPreference preference) {
        this.activity = activity;
        this.newValue = newValue;
        this.preference = preference;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // newValue must be a Boolean: any other type throws ClassCastException, and null throws
        // NullPointerException on unboxing.
        boolean hide = (Boolean) this.newValue;
        // DONT_KILL_APP keeps this process running while the component state changes.
        this.activity.getPackageManager().setComponentEnabledSetting(
                new ComponentName(this.activity.getPackageName(), StartActivity.class.getName()),
                hide ? PackageManager.COMPONENT_ENABLED_STATE_DISABLED : PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
        this.preference.setChecked(hide);
    }
}
