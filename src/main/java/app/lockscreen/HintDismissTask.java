/*
 * Turns off the fake-lock hint when asked to, by storing false under its preference so it is not
 * shown again. It then initialises the lock and dismisses the force-close dialog if there is one.
 */
package app.lockscreen;

import android.content.SharedPreferences;

import com.security.protector.applocker.R;

import app.util.PreferenceHelper;

public class HintDismissTask implements Runnable {
    public final LockScreen lockScreen;
    public final SharedPreferences pref;
    public final boolean showHintText;

    public HintDismissTask(LockScreen lockScreen, boolean showHintText, SharedPreferences sharedPreferences) {
        this.lockScreen = lockScreen;
        this.showHintText = showHintText;
        this.pref = sharedPreferences;
    }

    @Override
    public void run() {
        LockScreen lockScreen = this.lockScreen;
        boolean showHintText = this.showHintText;
        SharedPreferences pref = this.pref;
        if (showHintText) {
            PreferenceHelper.putBoolean(lockScreen.context, R.string.pref_key_show_fake_lock_hint, pref.edit(), false);
        }
        lockScreen.initLock();
        // Any exception from dismissing the dialog is ignored; initLock has already run by then.
        try {
            if (this.lockScreen.forceCloseDialog != null) {
                this.lockScreen.forceCloseDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }
}
