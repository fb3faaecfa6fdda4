/*
 * Handles taps on the additional-locks list by flipping the tapped item's enabled flag, but only
 * once that lock's prerequisites are met. The flip itself lives in a ToggleLockRunnable built up
 * front. It is either posted at once to a Handler or handed to a permission callback that posts it
 * after the grant. The recent-apps item also switches the app's own home activity component on or
 * off and clears a stored preferred launcher, and it may return early to request usage access
 * instead of toggling. The outgoing-call and incoming-call items always return after asking for
 * phone permissions.
 */
package app.listeners;

import android.Manifest;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;

import com.security.protector.applocker.AdditionalLocksActivity;
import com.security.protector.applocker.PermissionActivity;
import com.security.protector.applocker.ProtectorActivity;
import com.security.protector.applocker.R;
import com.security.protector.applocker.SAProtectorHomeActivity;
import com.security.protector.applocker.preference.EntireLockMainActivity;

import app.lockscreen.LockService;
import app.lockscreen.LockSettings;

public class AdditionalLocksItemClickListener implements AdapterView.OnItemClickListener {
    public final AdditionalLocksActivity activity;

    public AdditionalLocksItemClickListener(AdditionalLocksActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes activity.items directly, so the adapter must show exactly those items
        // in the same order.
        AdditionalLocksActivity.AdditionalLocksItem additionalLocksItem = activity.items.get(position);
        // The Handler binds to the calling thread's looper; clicks arrive on the main thread, so
        // the toggle runs there after this callback returns.
        Handler handler = new Handler();
        ToggleLockRunnable toggleLockRunnable = new ToggleLockRunnable(this, additionalLocksItem);
        // Items are recognized by comparing their title with localized string resources, so a
        // title must match its string exactly to get special handling.
        if (additionalLocksItem.title.equals(activity.getString(R.string.additional_locks_setting_title_recent_apps))) {
            // Below Lollipop the recent-apps item skips all component and permission handling and
            // falls through to the plain toggle.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // enabled still holds the state before the toggle, so this branch handles the item
                // being switched off.
                if (additionalLocksItem.enabled) {
                    // Only on Android P and later, and only while entire lock is off, the home
                    // activity component is disabled; DONT_KILL_APP keeps the process running.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                            && !LockSettings.getInstance(activity).isEnableEntireLock()) {
                        activity.getPackageManager().setComponentEnabledSetting(new ComponentName(activity.getPackageName(),
                                SAProtectorHomeActivity.class.getName()), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                    }
                } else {
                    // Switching on needs usage stats access; without it the user is sent to the
                    // request screen, and the item stays unchanged until tapped again.
                    if (!LockService.RecentAppDetector.getDefault(activity).hasUsageStatsPermission()) {
                        ProtectorActivity.showUsageAccessRequest(activity);
                        return;
                    }

                    // When isHomeLauncherSet returns true, the home activity is enabled before the
                    // home app dialog is shown, so that the dialog runs with the component already
                    // enabled.
                    if (activity.isHomeLauncherSet()) {
                        activity.getPackageManager().setComponentEnabledSetting(new ComponentName(activity.getPackageName(),
                                SAProtectorHomeActivity.class.getName()), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                        EntireLockMainActivity.showHomeAppDialog(activity, null, PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
                    }

                    // On P and later the saved preferred launcher package is cleared both in
                    // default shared preferences, committed synchronously, and in LockSettings.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                                .putString(activity.getString(R.string.pref_key_preferred_home_launcher_packagename), null)
                                .commit();

                        LockSettings.getInstance(activity).put(R.string.pref_key_preferred_home_launcher_packagename, null);
                    }
                }
            }
        } else if (additionalLocksItem.title.equals(activity.getString(R.string.additional_locks_setting_title_outgoing_calls))) {
            // The outgoing-call lock needs call permissions first; the toggle moves into
            // PermissionResultCallback, and the return keeps it from also being posted below.
            PermissionActivity.PermissionHandler.getInstance(activity).requestPermissions(new String[]{Manifest.permission.PROCESS_OUTGOING_CALLS, Manifest.permission.CALL_PHONE},
                    new PermissionResultCallback(this, handler, toggleLockRunnable), false);
            return;
        } else if (additionalLocksItem.title.equals(activity.getString(R.string.additional_locks_setting_title_incoming_calls_lock))) {
            // The incoming-call lock needs READ_PHONE_STATE, with the same deferral through
            // PhonePermissionCallback.
            PermissionActivity.PermissionHandler.getInstance(activity).requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE},
                    new PhonePermissionCallback(this, handler, toggleLockRunnable), false);
            return;
        }

        // Every other item, and the recent-apps item once its checks pass, toggles on the next
        // turn of the main loop.
        handler.post(toggleLockRunnable);
    }
}
