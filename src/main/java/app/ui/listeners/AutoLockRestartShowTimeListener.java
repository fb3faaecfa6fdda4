/*
 * Copies a switch's checked state unchanged into the same auto-lock restart show-time preference
 * that the inverse listener writes negated, so the listener chosen for a switch decides the stored
 * sense.
 */
package app.ui.listeners;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.CompoundButton;

import com.security.protector.applocker.R;

public class AutoLockRestartShowTimeListener implements CompoundButton.OnCheckedChangeListener {

    public final SharedPreferences prefs;
    public final Activity activity;

    public AutoLockRestartShowTimeListener(SharedPreferences prefs, Activity activity) {
        this.prefs = prefs;
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Saved with commit, so the write finishes before onCheckedChanged returns.
        prefs.edit().putBoolean(
                activity.getString(R.string.pref_key_auto_lock_restart_show_time_set),
                isChecked).commit();
    }
}
