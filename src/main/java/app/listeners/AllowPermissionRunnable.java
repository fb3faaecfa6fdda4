/*
 * Opens the permission-check screen for a result when run, using a request code chosen by whoever
 * creates it, so it can be posted to a handler or run directly.
 */
package app.listeners;

import android.app.Activity;

import com.security.protector.applocker.AllowPermissionCheckActivity;

public class AllowPermissionRunnable implements Runnable {

    public final Activity activity;
    public final int requestCode;

    public AllowPermissionRunnable(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public void run() {
        // The intent argument here is 1, where the dialog listener passes 0.
        activity.startActivityForResult(AllowPermissionCheckActivity.createIntent(activity, 1), requestCode);
    }
}
