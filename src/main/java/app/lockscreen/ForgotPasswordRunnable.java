/*
 * Turns app locking off as the forgot-password fallback. It stores the disabled flag, notifies the
 * service, shows a toast, and closes the hosting activity when there is one.
 */
package app.lockscreen;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.security.protector.applocker.R;

import app.ads.loader.AdHelper;
import app.util.PreferenceHelper;

public class ForgotPasswordRunnable implements Runnable {
    public final LockScreen owner;

    public ForgotPasswordRunnable(LockScreen owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        SharedPreferences.Editor edit =
                PreferenceManager.getDefaultSharedPreferences(owner.context).edit();
        PreferenceHelper.putBoolean(owner.context, R.string.pref_key_app_lock_enable, edit,
                false);
        // The extra names the changed setting so the service knows which update it is receiving.
        AdHelper.sendServiceUpdates(owner.context, new String[]{"EXTRA_UPDATE_APP_LOCK_ENABLE"});
        Toast.makeText(owner.context, R.string.toast_msg_end_app_protection_service,
                Toast.LENGTH_LONG).show();
        // The context is cast to Activity only when the lock screen came from an activity; the
        // zero transition closes it without animation.
        if (owner.fromActivity) {
            ((Activity) owner.context).finish();
            ((Activity) owner.context).overridePendingTransition(0, 0);
        }
    }
}
