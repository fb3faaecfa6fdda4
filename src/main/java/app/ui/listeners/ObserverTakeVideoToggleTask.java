/*
 * Flips the take-video toggle and stores its new state.
 */
package app.ui.listeners;

import android.widget.CompoundButton;

import com.security.protector.applocker.R;

import app.lockscreen.LockSettings;

public class ObserverTakeVideoToggleTask implements Runnable {

    public final CompoundButton toggle;
    public final ObserverPermissionClickListener owner;

    public ObserverTakeVideoToggleTask(ObserverPermissionClickListener owner,
                                       CompoundButton toggle) {
        this.owner = owner;
        this.toggle = toggle;
    }

    @Override
    public void run() {
        toggle.setChecked(!toggle.isChecked());

        // commit returns false when the write fails, and only a successful write is copied into
        // LockSettings, so both stores change together. The toggle itself stays flipped either
        // way.
        if (owner.activity.prefs.edit().putBoolean(owner.activity.getString(R.string.pref_key_observer_taking_video), this.toggle.isChecked()).commit()) {
            LockSettings.getInstance(owner.activity).put(R.string.pref_key_observer_taking_video, this.toggle.isChecked());
        }
    }
}
