/*
 * Completes the lock-screen menu entry after the storage permission request. A grant opens the
 * lock screen settings; a denial shows the permission dialog only when showRational is true, and
 * otherwise nothing happens.
 */
package app.listeners;

import android.content.Intent;

import com.security.protector.applocker.LockScreenSettingActivity;
import com.security.protector.applocker.PermissionActivity;

public class PermissionResultListener implements PermissionActivity.PermissionHandler.PermissionCallback {

    public final MainMenuItemClickListener parent;

    public PermissionResultListener(MainMenuItemClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onPermissionsGranted() {
        // The activity is reached through the click listener's task and screen.
        parent.task.screen.activity.startActivity(new Intent(parent.task.screen.activity, LockScreenSettingActivity.class));
    }

    @Override
    public void onPermissionsDenied(String[] permissions, boolean showRational) {
        if (showRational) {
            PermissionActivity.PermissionHandler.showPermissionDialog(parent.task.screen.activity, permissions);
        }
    }
}
