/*
 * Reacts to the notification switch in a way that depends on the platform version. Below Android
 * O, it stores the switch state and asks the service to refresh its notification. On O and later,
 * a press by the user starts the permission check screen instead and reverts the switch. Changes
 * not made by a press are ignored on those versions.
 */
package app.ui.listeners;

import android.os.Build;
import android.widget.CompoundButton;

import com.security.protector.applocker.AllowPermissionCheckActivity;
import com.security.protector.applocker.R;
import com.security.protector.applocker.preference.ProtectPreferenceActivity;

import app.ads.loader.AdHelper;
import app.lockscreen.ViewUtils;

public class ProtectPreferenceCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final ProtectPreferenceActivity activity;

    public ProtectPreferenceCheckedListener(ProtectPreferenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            (isChecked ? (activity.sharedPrefs.edit().putBoolean(activity.getString(R.string.pref_key_notification_enable), true))
                    : (activity.sharedPrefs.edit().putBoolean(activity.getString(R.string.pref_key_notification_enable), false)))
                    .commit();

            AdHelper.sendServiceUpdate(activity, "EXTRA_UPDATE_NOTIFICATION_ICON_OPTION");
        } else if (buttonView.isPressed()) {
            // The permission settings class is marked allowed before the check screen is launched
            // with request code 9.
            AdHelper.setPackageAllowed(activity, ViewUtils.getPermissionSettingsClass(activity), true);
            activity.startActivityForResult(
                    AllowPermissionCheckActivity.createIntent(activity, 4),
                    9);
            // The user's toggle is undone here, so the switch keeps its old state when the check
            // screen opens.
            buttonView.setChecked(!isChecked);
        }
    }
}
