/*
 * Permission callback for the incoming-call lock. A grant posts the pending toggle to the handler,
 * and a permanent denial opens the permission dialog.
 */
package app.listeners;

import android.os.Handler;

import com.security.protector.applocker.PermissionActivity;

public class PhonePermissionCallback implements PermissionActivity.PermissionHandler.PermissionCallback {
    /**
     * Holds the click listener rather than an activity; its activity field is used as the dialog
     * context.
     */
    public final AdditionalLocksItemClickListener activity;
    public final Handler handler;
    public final Runnable callback;

    public PhonePermissionCallback(AdditionalLocksItemClickListener activity, Handler handler, Runnable callback) {
        this.activity = activity;
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void onPermissionsGranted() {
        handler.post(callback);
    }

    @Override
    public void onPermissionsDenied(String[] permission, boolean deniedForever) {
        // A denial that is not permanent is ignored, leaving the lock item unchanged.
        if (deniedForever) {
            PermissionActivity.PermissionHandler.showPermissionDialog(activity.activity, permission);
        }
    }
}
