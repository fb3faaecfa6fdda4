package com.security.protector.applocker;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;

import app.listeners.AccessibilityLaunchRunnable;
import app.listeners.PermissionPollRunnable;
import app.lockscreen.AccessibilityAppDetector;
import app.lockscreen.LockService;
import app.lockscreen.ViewUtils;

/**
 * Opens the system page of one special permission and polls (PermissionPollRunnable) until it is
 * granted; then the poll brings this screen back with EXTRA_CLOSE_ACTIVITY and it returns
 * RESULT_OK. Check types: 0 usage access, 1 accessibility, 2 overlay, 3 notification access,
 * 4 the notification channel (notification access below Android O).
 */
public class AllowPermissionCheckActivity extends Activity {

    public int checkType;
    /** Channel importance when the check began (type 4); a change counts as done. */
    public int baselineValue;
    public final Handler handler = new Handler();
    /** Set once the settings page has covered this screen. */
    public boolean settingsOpened;

    public static Intent createIntent(Context context, int checkType) {
        // checkType as in the class comment; any value other than 1 to 4 opens usage access.
        return new Intent(context, AllowPermissionCheckActivity.class).putExtra("EXTRA_CHECK_TYPE", checkType);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives 0, usage access.
        checkType = getIntent().getIntExtra("EXTRA_CHECK_TYPE", 0);
        // Read before the settings page opens, so a change made there differs from it.
        baselineValue = ViewUtils.resolveValue(this, LockService.NotificationHelper.getChannelId(this));
        try {
            startActivity(getSettingsIntent());
        } catch (ActivityNotFoundException e) {
            // No settings page for this type on the device: closes without setting a result, which
            // the caller gets as RESULT_CANCELED.
            finish();
            return;
        }
        // The accessibility list needs a hint where to find the service
        if (checkType == 1) {
            // Delayed by 500 ms so the hint comes after the accessibility list is up.
            handler.postDelayed(new AccessibilityLaunchRunnable(this), 500);
        }
        // First poll 200 ms after the settings page is started.
        handler.postDelayed(new PermissionPollRunnable(this), 200);
    }

    public Intent getSettingsIntent() {
        switch (checkType) {
            case 1:
                return new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
            case 2:
                return new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
            case 4:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    return new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS)
                            .putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName())
                            .putExtra(Settings.EXTRA_CHANNEL_ID, LockService.NotificationHelper.getChannelId(this));
                }
                // below Android O there are no channels: notification access, as type 3
            case 3:
                return new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
            default:
                return new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Sent by the poll once the permission is granted
        if (intent.getBooleanExtra("EXTRA_CLOSE_ACTIVITY", false)) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // onStop follows once the settings page covers this screen, so the next onResume means the
        // user came back.
        settingsOpened = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Back from the settings page without the poll closing this screen: the permission was
        // not granted, except for accessibility, which the poll does not check.
        if (settingsOpened && !isFinishing()) {
            setResult(checkType == 1 && AccessibilityAppDetector.isServiceEnabled(this) ? RESULT_OK : RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // Removes the pending poll and hint so neither runs after the screen is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
