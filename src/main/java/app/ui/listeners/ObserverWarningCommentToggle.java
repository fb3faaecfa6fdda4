/*
 * Saves the warning-comment switch state whenever it changes, first to preferences and then to
 * LockSettings.
 */
package app.ui.listeners;

import android.widget.CompoundButton;

import com.security.protector.applocker.R;
import com.security.protector.applocker.preference.ObserverPreferenceActivity;

import app.lockscreen.LockSettings;

public class ObserverWarningCommentToggle implements CompoundButton.OnCheckedChangeListener {

    public final ObserverPreferenceActivity activity;

    public ObserverWarningCommentToggle(ObserverPreferenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The LockSettings copy is written only when commit reports success, so it never holds a
        // value that the preferences lack.
        if (activity.prefs.edit().putBoolean(
                activity.getString(R.string.pref_key_observer_warning_comment), isChecked).commit()) {
            LockSettings.getInstance(activity).put(R.string.pref_key_observer_warning_comment, isChecked);
        }
    }
}
