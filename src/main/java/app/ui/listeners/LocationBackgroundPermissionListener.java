/*
 * Result callback for the location permissions requested before adding a Wi-Fi smart-lock rule. On
 * a grant it opens the Wi-Fi picker with a listener that adds the rule. On a denial that comes
 * from a permission result, it shows a dialog naming what is missing; other denials are ignored.
 */
package app.ui.listeners;

import android.os.Build;

import com.security.protector.applocker.PermissionActivity;
import com.security.protector.applocker.R;
import com.security.protector.applocker.preference.SmartLockEditActivity;

public class LocationBackgroundPermissionListener implements PermissionActivity.PermissionHandler.PermissionCallback {
    public final SmartLockTypePickListener parent;

    public LocationBackgroundPermissionListener(SmartLockTypePickListener smartLockItemClickListener2) {
        this.parent = smartLockItemClickListener2;
    }

    @Override // com.security.protector.applocker.PermissionActivity.PermissionHandler.PermissionCallback
    public void onPermissionsDenied(String[] permissions, boolean isCameFromResult) {
        if (isCameFromResult) {
            // Up to Android 10 (Q) the denied permission names are shown as given. Later versions
            // instead show one label, built from the location text and the system's label for the
            // background location option.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                PermissionActivity.PermissionHandler.showPermissionDialog(this.parent.activity, permissions);
                return;
            }
            PermissionActivity.PermissionHandler.showPermissionDialog(this.parent.activity, new String[]{this.parent.activity.getString(R.string.location_text) + " : " + this.parent.activity.getPackageManager().getBackgroundPermissionOptionLabel()});
        }
    }

    @Override // com.security.protector.applocker.PermissionActivity.PermissionHandler.PermissionCallback
    public void onPermissionsGranted() {
        SmartLockEditActivity.showWifiPicker(this.parent.activity, new SmartLockAddTypeOneListener(this));
    }
}
