/*
 * Click handler for the fingerprint screen's button that switches the lock screen to its regular
 * lock view and switches off, a single time, the password-in-fingerprint-button decoration
 * setting.
 */
package app.lockscreen;

import android.preference.PreferenceManager;
import android.view.View;

import com.security.protector.applocker.R;

public class FingerprintButtonClickListener implements View.OnClickListener {
    public final LockScreen lockScreen;

    public FingerprintButtonClickListener(LockScreen lockScreen) {
        this.lockScreen = lockScreen;
    }

    @Override
    public void onClick(View v) {
        lockScreen.showLockView(lockScreen.lockInfo.lockType, false);
        if (LockSettings.getInstance(lockScreen.context).isLockScreenDecoratingPwInFingerprintBtn()) {
            // The preference is committed first, and the in-memory LockSettings copy is changed
            // only when that write succeeded, so the two never disagree after a failed write.
            boolean result = PreferenceManager.getDefaultSharedPreferences(lockScreen.context).edit().putBoolean(lockScreen.context.getString(R.string.pref_key_lock_screen_decorating_pw_in_fingerprint_btn), false).commit();
            if (result) {
                LockSettings.getInstance(lockScreen.context).put(R.string.pref_key_lock_screen_decorating_pw_in_fingerprint_btn, false);
            }
        }
    }
}
