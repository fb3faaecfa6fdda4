/*
 * Permission callback that posts a stored Runnable to a stored Handler once permissions are
 * granted. On a denial that comes from a permission result, it shows a dialog listing the denied
 * permissions over the parent's activity. Denials that do not come from a result are ignored.
 */
package app.ui.listeners;

import android.os.Handler;

import com.security.protector.applocker.PermissionActivity;

public class PermissionResultRunnableListener implements PermissionActivity.PermissionHandler.PermissionCallback {
    public final Runnable runnable;
    public final Handler handler;
    public final ObserverPictureClickListener parent;

    public PermissionResultRunnableListener(ObserverPictureClickListener observerPictureClickListener, Handler handler, Runnable runnable) {
        this.parent = observerPictureClickListener;
        this.handler = handler;
        this.runnable = runnable;
    }

    @Override // com.security.protector.applocker.PermissionActivity.PermissionHandler.PermissionCallback
    public void onPermissionsDenied(String[] permissions, boolean isCameFromResult) {
        if (isCameFromResult) {
            PermissionActivity.PermissionHandler.showPermissionDialog(this.parent.activity, permissions);
        }
    }

    @Override // com.security.protector.applocker.PermissionActivity.PermissionHandler.PermissionCallback
    public void onPermissionsGranted() {
        // Posting rather than calling run() directly makes the action run later on the Handler's
        // thread.
        this.handler.post(this.runnable);
    }
}
