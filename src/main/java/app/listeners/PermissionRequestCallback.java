/*
 * Handles the result of a runtime permission request made for the lock background choice. A grant
 * posts the given runnable to the handler. A denial shows the permission dialog only when the user
 * chose never to be asked again.
 */
package app.listeners;

import android.os.Handler;

import com.security.protector.applocker.PermissionActivity;

public class PermissionRequestCallback implements PermissionActivity.PermissionHandler.PermissionCallback {
    public final LockBackgroundChoiceListener owner;
    public final Handler handler;
    public final Runnable runnable;

    public PermissionRequestCallback(LockBackgroundChoiceListener listener, Handler handler, Runnable runnable) {
        owner = listener;
        this.handler = handler;
        this.runnable = runnable;
    }

    @Override
    public void onPermissionsDenied(String[] permissions, boolean neverAskAgain) {
        // A plain denial is ignored, and the pending runnable is never posted.
        if(neverAskAgain) {
            PermissionActivity.PermissionHandler.showPermissionDialog(owner.activity, permissions);
        }
    }

    @Override
    public void onPermissionsGranted() {
        handler.post(runnable);
    }
}
