/*
 * Flips a toggle and saves its new state to the activity's preferences and to LockSettings.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.CompoundButton;

import com.security.protector.applocker.R;
import com.security.protector.applocker.preference.ObserverPreferenceActivity;

import app.lockscreen.LockSettings;

public class AlarmToggleClickListener implements View.OnClickListener {
    public final ObserverPreferenceActivity activity;

    public final CompoundButton toggle;

    public AlarmToggleClickListener(ObserverPreferenceActivity activity, CompoundButton toggle) {
        this.activity = activity;
        this.toggle = toggle;
    }

    @Override
    public void onClick(View v) {
        // The toggle is flipped in code here, so a click on the view v updates it even when v is
        // not the toggle itself.
        toggle.setChecked(!toggle.isChecked());
        // LockSettings gets the value only when commit() reports a successful write, so a failed
        // save leaves both stores unchanged.
        if (activity.prefs.edit().putBoolean(activity.getString(R.string.pref_key_observer_alarm), toggle.isChecked()).commit()) {
            LockSettings.getInstance(activity).put(R.string.pref_key_observer_alarm, toggle.isChecked());
        }
    }
}
