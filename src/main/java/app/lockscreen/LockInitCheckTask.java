/*
 * Chooses where a lock reset goes. If a recovery email or answer is registered,
 * LockInitializationActivity starts, and an activity-hosted lock screen of type 6 finishes. With
 * neither registered, on API 23 and up a recently installed app that has no usage-stats access,
 * accessibility service or device admin yet goes straight to SetPasswordActivity. Every other case
 * shows a toast saying no reset method is registered.
 */
package app.lockscreen;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.security.protector.applocker.LockInitializationActivity;
import com.security.protector.applocker.R;
import com.security.protector.applocker.preference.SetPasswordActivity;
import com.security.protector.applocker.receiver.ProtectorDeviceAdminReceiver;

public class LockInitCheckTask implements Runnable {
    public final LockScreenController controller;

    public LockInitCheckTask(LockScreenController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this.controller.context);
        String email = pref.getString(this.controller.context.getString(R.string.pref_key_lock_init_registered_email), "");
        String answer = pref.getString(this.controller.context.getString(R.string.pref_key_lock_init_registered_answer), "");
        // Both stored values default to empty, so an empty pair means neither a recovery email nor
        // an answer was saved.
        if (email.equals("") && answer.equals("")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                DevicePolicyManager dpm = (DevicePolicyManager) this.controller.context.getSystemService(Context.DEVICE_POLICY_SERVICE);
                // If the package lookup fails, installTime stays 0. The elapsed time is then huge,
                // so the 30-minute shortcut is never taken.
                long installTime = 0;
                try {
                    installTime = this.controller.context.getPackageManager().getPackageInfo(this.controller.context.getPackageName(), 0).firstInstallTime;
                } catch (PackageManager.NameNotFoundException e) {
                }
                // Within 30 minutes of install and with no protection granted yet, a new password can be set directly
                if (!(LockService.RecentAppDetector.getDefault(this.controller.context).hasUsageStatsPermission() || AccessibilityAppDetector.isServiceEnabled(this.controller.context) || dpm.isAdminActive(new ComponentName(this.controller.context, ProtectorDeviceAdminReceiver.class)) || System.currentTimeMillis() - installTime >= 1800000)) {
                    // Reached only when all four checks fail, e.g. installed 10 minutes ago
                    // (600000 < 1800000 ms) with no usage access, accessibility service or device
                    // admin.
                    Intent setPasswordIntent = new Intent(this.controller.context, SetPasswordActivity.class);
                    setPasswordIntent.setFlags(268500992);
                    setPasswordIntent.putExtra("EXTRA_SET_PASSWORD_TYPE", 0);
                    setPasswordIntent.putExtra("EXTRA_SET_PASSWORD_WHERE", 3);
                    this.controller.context.startActivity(setPasswordIntent);
                    return;
                }
            }
            Toast.makeText(this.controller.context, R.string.toast_msg_there_no_registered_lock_init_method, Toast.LENGTH_LONG).show();
            return;
        }
        Intent startLockInit = new Intent(this.controller.context, LockInitializationActivity.class);
        startLockInit.setFlags(268500992);
        this.controller.context.startActivity(startLockInit);
        // Only an activity-hosted lock screen of type 6 closes here; any other lock screen stays
        // open.
        if (this.controller.isFromActivity && this.controller.lockType == 6) {
            ((Activity) this.controller.context).finish();
        }
    }
}
