/*
 * Permission callback for the outgoing-call lock. On grant it posts the deferred toggle runnable
 * to the handler; on a permanent denial it shows the permission dialog.
 */
package app.listeners;

import android.os.Handler;

import com.security.protector.applocker.PermissionActivity;

public class PermissionResultCallback implements PermissionActivity.PermissionHandler.PermissionCallback {
    /**
     * Holds the click listener, not an activity; the listener's own activity field supplies the
     * dialog's context.
     */
    public final AdditionalLocksItemClickListener activity;
    public final Handler handler;
    public final Runnable callback;

    public PermissionResultCallback(AdditionalLocksItemClickListener activity, Handler handler, Runnable callback) {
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
        // An ordinary denial does nothing, so the item's state stays as it was.
        if (deniedForever) {
            PermissionActivity.PermissionHandler.showPermissionDialog(activity.activity, permission);
        }
    }
}
