/*
 * Polls whether the permission selected by checkType has been granted, rechecking every 200 ms on
 * the activity's handler. Once it has, it relaunches AllowPermissionCheckActivity with a close
 * extra and CLEAR_TOP so the existing instance receives it. Each run either relaunches or reposts
 * itself, so polling ends only on success or when the callback is removed from the handler.
 */
package app.listeners;

import android.content.Intent;
import android.util.Log;

import com.security.protector.applocker.AllowPermissionCheckActivity;
import com.security.protector.applocker.AppListViewPage;
import com.security.protector.applocker.PermissionActivity;

import app.lockscreen.LockService;
import app.lockscreen.ViewUtils;

public class PermissionPollRunnable implements Runnable {
    public final AllowPermissionCheckActivity activity;

    public PermissionPollRunnable(AllowPermissionCheckActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        boolean passed = false;
        switch (activity.checkType) {
            case 0:
                passed = LockService.RecentAppDetector.getDefault(activity).hasUsageStatsPermission();
                break;
            // Type 1 has no check, so it never passes and keeps polling, as does any type without
            // a case.
            case 1:
                break;
            case 2:
                Log.e("android_permission", "4");
                passed = PermissionActivity.PermissionHandler.checkOverlayPermission(activity);
                break;
            case 3:
                passed = AppListViewPage.isNotificationListenerEnabled(activity);
                break;
            case 4:
                passed = AppListViewPage.isNotificationListenerEnabled(activity);
                // Type 4 also passes when the value resolved for the notification channel differs
                // from the activity's baselineValue, even while the listener is still disabled.
                final int currentValue = ViewUtils.resolveValue(activity, LockService.NotificationHelper.getChannelId(activity));
                if (activity.baselineValue != currentValue) {
                    passed = true;
                }
                break;
        }

        if (passed) {
            activity.startActivity(new Intent(activity, AllowPermissionCheckActivity.class)
                    .putExtra("EXTRA_CLOSE_ACTIVITY", true)
                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        } else {
            // Poll again until the permission is granted
            activity.handler.postDelayed(this, 200);
        }
    }
}
