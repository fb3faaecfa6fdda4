/*
 * Starts the system device-admin request for the given admin component when a dialog button is
 * pressed. It first calls AdHelper.setPackageAllowed for the settings screen that handles the
 * request, then launches that screen with an explanation string. The result comes back to the
 * activity under request code 3.
 */
package app.ui.listeners;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;

import com.security.protector.applocker.R;
import com.security.protector.applocker.preference.ProtectPreferenceActivity;

import app.ads.loader.AdHelper;

public class DeviceAdminClickListener implements DialogInterface.OnClickListener {
    public final ProtectPreferenceActivity activity;

    public final ComponentName adminComponent;

    public DeviceAdminClickListener(
            ProtectPreferenceActivity activity,
            ComponentName adminComponent) {
        this.activity = activity;
        this.adminComponent = adminComponent;
    }

    @Override
    public void onClick(DialogInterface dialog, final int which) {
        // This is called before the intent is built, so the settings component is already marked
        // allowed when the admin request opens. The which argument is ignored, so any button this
        // listener is attached to starts the flow.
        AdHelper.setPackageAllowed(activity, "com.android.settings.DeviceAdminAdd", true);
        Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
        intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, adminComponent);
        intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION,
                activity.getString(R.string.device_admin_add_explanation));
        activity.startActivityForResult(intent, 3);
    }
}
