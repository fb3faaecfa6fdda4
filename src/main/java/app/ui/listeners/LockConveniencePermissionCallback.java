/*
 * Handles the outcome of a permission request on the lock convenience screen. A grant needs no
 * action here, while a denial undoes the Wi-Fi unlock setting.
 */
package app.ui.listeners;

import android.app.Activity;
import android.preference.CheckBoxPreference;

import com.security.protector.applocker.PermissionActivity;
import com.security.protector.applocker.R;
import com.security.protector.applocker.preference.LockConveniencePreferenceActivity;

public class LockConveniencePermissionCallback implements PermissionActivity.PermissionHandler.PermissionCallback {

    public final LockConveniencePreferenceActivity activity;

    public LockConveniencePermissionCallback(LockConveniencePreferenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPermissionsGranted() {

    }

    @Override
    public void onPermissionsDenied(String[] deniedArray, boolean requestHigherAction) {
        ((CheckBoxPreference)activity.findPreference(activity.getString(R.string.pref_key_enable_unlock_wifi))).setChecked(false);
        // RESULT_OK is set after the Wi-Fi unlock checkbox has been unchecked.
        activity.setResult(Activity.RESULT_OK);

        // The permission dialog is shown only when the handler reports that a further action is
        // required.
        if (requestHigherAction)
            PermissionActivity.PermissionHandler.showPermissionDialog(activity, deniedArray);
    }
}
