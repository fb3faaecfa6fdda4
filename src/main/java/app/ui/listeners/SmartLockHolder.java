/*
 * Started from a dialog button, the request goes through the shared PermissionHandler for the
 * smart lock screen.
 */
package app.ui.listeners;

import android.content.DialogInterface;

import com.security.protector.applocker.PermissionActivity;
import com.security.protector.applocker.preference.SmartLockMainActivity;

/**
 * A dialog button that requests the given permissions. The outcome goes to
 * SmartLockLocationPermissionCallback, which holds this object.
 */
public class SmartLockHolder implements DialogInterface.OnClickListener
{
    public final String[] permissions;
    public final SmartLockMainActivity activity;

    public SmartLockHolder(SmartLockMainActivity activity, String[] permissions)
    {
        this.activity = activity;
        this.permissions = permissions;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Each click creates a new callback that holds this object, which gives it the activity
        // for handling the outcome.
        PermissionActivity.PermissionHandler.getInstance(this.activity).requestPermissions(
                this.permissions, new SmartLockLocationPermissionCallback(this), false);
    }
}
