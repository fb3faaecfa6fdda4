/*
 * Flips the unlock restriction toggle when its row is clicked, then saves the new state in
 * preferences and afterwards in LockSettings.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.CompoundButton;

import com.security.protector.applocker.R;
import com.security.protector.applocker.preference.ObserverPreferenceActivity;

import app.lockscreen.LockSettings;

public class ObserverUnlockRestrictionToggle implements View.OnClickListener {

    public final ObserverPreferenceActivity activity;
    public final CompoundButton toggle;

    public ObserverUnlockRestrictionToggle(ObserverPreferenceActivity activity, CompoundButton toggle) {
        this.activity = activity;
        this.toggle = toggle;
    }

    @Override
    public void onClick(View v) {
        // The view is flipped first, and its new state is the value that gets saved.
        toggle.setChecked(!toggle.isChecked());

        // LockSettings is updated only if the commit succeeded. On failure the toggle stays
        // flipped, but neither store changes.
        if (activity.prefs.edit().putBoolean(activity.getString(R.string.pref_key_observer_unlock_restriction), toggle.isChecked()).commit()) {
            LockSettings.getInstance(activity).put(R.string.pref_key_observer_unlock_restriction, toggle.isChecked());
        }
    }
}
