/*
 * Takes the result of the permission request for Wi-Fi unlocking. On grant it ticks the Wi-Fi
 * unlock checkbox and schedules a delayed refresh. On denial it may show the permission dialog.
 */
package app.ui.listeners;

import android.preference.CheckBoxPreference;

import com.security.protector.applocker.PermissionActivity;
import com.security.protector.applocker.R;

public class WifiPermissionCallback implements PermissionActivity.PermissionHandler.PermissionCallback
{
    public final LocationPermissionListener owner;

    public WifiPermissionCallback(LocationPermissionListener owner)
    {
        this.owner = owner;
    }

    @Override
    public void onPermissionsDenied(String[] permissions, boolean denied) {

        // The permission dialog is shown only when the denied flag is true. Otherwise the denial
        // changes nothing.
        if (denied)
            PermissionActivity.PermissionHandler.showPermissionDialog(this.owner.activity, permissions);
    }

    @Override
    public void onPermissionsGranted() {
        // The box is ticked only after the grant, so the setting never reads as on before the
        // permission is held.
        CheckBoxPreference box = (CheckBoxPreference) this.owner.activity.findPreference(
                this.owner.activity.getString(R.string.pref_key_enable_unlock_wifi));
        box.setChecked(true);
        this.owner.activity.scheduleDelayedRefresh();
    }
}
