/*
 * Stores the inverse of a switch in the auto-lock restart show-time preference, so turning the
 * switch on saves false and turning it off saves true.
 */
package app.ui.listeners;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.CompoundButton;

import com.security.protector.applocker.R;

public class AutoLockRestartShowTimeInverseListener implements CompoundButton.OnCheckedChangeListener {

    public final SharedPreferences prefs;
    public final Activity activity;

    public AutoLockRestartShowTimeInverseListener(SharedPreferences prefs, Activity activity) {
        this.prefs = prefs;
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // commit writes synchronously, so the flipped value is stored before the callback returns.
        prefs.edit().putBoolean(
                activity.getString(R.string.pref_key_auto_lock_restart_show_time_set),
                !isChecked).commit();
    }
}
