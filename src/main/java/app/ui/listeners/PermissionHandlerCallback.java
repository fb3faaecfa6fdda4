/*
 * Passes the result of a permission request back to the observer screen. On grant it posts the
 * pending action to the given handler, and on denial it leaves the toggle alone.
 */
package app.ui.listeners;

import android.os.Handler;

import com.security.protector.applocker.PermissionActivity;

public class PermissionHandlerCallback implements PermissionActivity.PermissionHandler.PermissionCallback {

    public final ObserverPermissionClickListener owner;
    public final Handler handler;
    public final Runnable action;

    public PermissionHandlerCallback(ObserverPermissionClickListener owner, Handler handler, Runnable action) {
        this.owner = owner;
        this.handler = handler;
        this.action = action;
    }

    @Override
    public void onPermissionsGranted() {
        handler.post(action);
    }

    @Override
    public void onPermissionsDenied(String[] deniedArray, boolean requestHigherAction) {
        // A dialog about the denied permissions appears only when a further action is requested.
        if (requestHigherAction)
            PermissionActivity.PermissionHandler.showPermissionDialog(owner.activity, deniedArray);
    }
}
