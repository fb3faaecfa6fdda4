/*
 * Permission callback for the lock background choice that works like PermissionRequestCallback. A
 * grant posts the runnable through the handler, and a denial with never-ask-again shows the
 * permission dialog.
 */
package app.listeners;

import android.os.Handler;

import com.security.protector.applocker.PermissionActivity;

public class PermissionRequestCallbackAlt implements PermissionActivity.PermissionHandler.PermissionCallback {
    public final LockBackgroundChoiceListener owner;
    public final Handler handler;
    public final Runnable runnable;

    public PermissionRequestCallbackAlt(LockBackgroundChoiceListener listener, Handler handler, Runnable runnable) {
        owner = listener;
        this.handler = handler;
        this.runnable = runnable;
    }

    @Override
    public void onPermissionsDenied(String[] permissions, boolean neverAskAgain) {
        if(neverAskAgain) {
            PermissionActivity.PermissionHandler.showPermissionDialog(owner.activity, permissions);
        }
    }

    @Override
    public void onPermissionsGranted() {
        // Posting rather than calling run queues the work on the handler's thread to run after
        // this callback returns.
        handler.post(runnable);
    }
}
