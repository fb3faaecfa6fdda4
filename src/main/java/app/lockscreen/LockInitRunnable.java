/*
 * Starts password recovery from the lock screen. When a recovery email or answer is stored, it
 * opens the recovery activity. When neither is stored, it lets the password be set again only
 * under a short grace period after install; otherwise it shows a toast saying no recovery method
 * exists.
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

public class LockInitRunnable implements Runnable {
    public final LockScreen owner;

    public LockInitRunnable(LockScreen owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        final SharedPreferences pref =
                PreferenceManager.getDefaultSharedPreferences(owner.context);
        String email = pref.getString(
                owner.context.getString(R.string.pref_key_lock_init_registered_email), "");
        String answer = pref.getString(
                owner.context.getString(R.string.pref_key_lock_init_registered_answer), "");
        // Both values default to the empty string, so missing keys count as unregistered.
        if (email.equals("") && answer.equals("")) {
            // Below Android M the grace-period check is skipped and the toast is shown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                DevicePolicyManager devicePolicyManager =
                        (DevicePolicyManager) owner.context.getSystemService(
                                Context.DEVICE_POLICY_SERVICE);
                // If the package lookup fails, the install time stays 0, the elapsed time becomes
                // very large, and the 30-minute window is closed.
                long firstInstallTime = 0L;
                try {
                    firstInstallTime =
                            owner.context.getPackageManager().getPackageInfo(
                                    owner.context.getPackageName(), 0).firstInstallTime;
                } catch (PackageManager.NameNotFoundException ignored) {
                }

                // without any permission granted and within 30 minutes of install,
                // the password may simply be set again
                if (!LockService.RecentAppDetector.getDefault(owner.context).hasUsageStatsPermission() &&
                        !AccessibilityAppDetector.isServiceEnabled(owner.context) &&
                        !devicePolicyManager.isAdminActive(
                                new ComponentName(owner.context, ProtectorDeviceAdminReceiver.class)) &&
                        System.currentTimeMillis() - firstInstallTime < 1800000L) {

                    // This point is reached only when all four checks hold; for example, an
                    // install 10 minutes ago gives 600000 ms, which is under the 1800000 ms limit.
                    Intent intent = new Intent(owner.context,
                            SetPasswordActivity.class);
                    intent.setFlags(
                            Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intent.putExtra("EXTRA_SET_PASSWORD_TYPE", 0);
                    intent.putExtra("EXTRA_SET_PASSWORD_WHERE", 3);
                    owner.context.startActivity(intent);
                    // Returning here skips the toast below.
                    return;
                }
            }
            Toast.makeText(owner.context,
                    R.string.toast_msg_there_no_registered_lock_init_method,
                    Toast.LENGTH_LONG).show();
        } else {
            // At least one recovery method is stored, so the recovery activity is launched as a
            // new task without animation.
            Intent intent = new Intent(owner.context,
                    LockInitializationActivity.class);
            intent.setFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            owner.context.startActivity(intent);
            // The hosting activity is finished only for lock type 6 opened from an activity; other
            // cases keep it open.
            if (owner.fromActivity &&
                    owner.lockType == 6) {
                ((Activity) owner.context).finish();
            }
        }
    }
}
