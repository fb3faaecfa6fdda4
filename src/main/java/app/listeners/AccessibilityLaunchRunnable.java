/*
 * Runnable that opens the accessibility indication screen from the permission-check activity, so
 * the launch can be posted to a handler and run later.
 */
package app.listeners;

import android.content.Intent;

import com.security.protector.applocker.AccessibilityIndicationActivity;
import com.security.protector.applocker.AllowPermissionCheckActivity;

public class AccessibilityLaunchRunnable implements Runnable {
    public final AllowPermissionCheckActivity activity;

    public AccessibilityLaunchRunnable(AllowPermissionCheckActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Intent intent = new Intent(activity, AccessibilityIndicationActivity.class);
        // setFlags replaces any flags already set on the intent with FLAG_ACTIVITY_NEW_TASK alone.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
