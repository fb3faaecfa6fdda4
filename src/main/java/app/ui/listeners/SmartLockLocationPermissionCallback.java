/*
 * Permission callback for location access. After a grant it checks whether device location is
 * switched on and, if it is off, opens the system location settings. After a denial that comes
 * from a permission result, it shows a dialog naming the denied permissions.
 */
package app.ui.listeners;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import com.security.protector.applocker.PermissionActivity;

public class SmartLockLocationPermissionCallback implements PermissionActivity.PermissionHandler.PermissionCallback {
    public final SmartLockHolder holder;

    public SmartLockLocationPermissionCallback(SmartLockHolder smartLockHolder) {
        this.holder = smartLockHolder;
    }

    @Override // com.security.protector.applocker.PermissionActivity.PermissionHandler.PermissionCallback
    public void onPermissionsDenied(String[] permissions, boolean isCameFromResult) {
        if (isCameFromResult) {
            PermissionActivity.PermissionHandler.showPermissionDialog(this.holder.activity, permissions);
        }
    }

    @Override // com.security.protector.applocker.PermissionActivity.PermissionHandler.PermissionCallback
    public void onPermissionsGranted() {
        // Nothing happens after a grant when location is already on.
        if (!((LocationManager) this.holder.activity.getSystemService(Context.LOCATION_SERVICE)).isLocationEnabled()) {
            this.holder.activity.startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
        }
    }
}
