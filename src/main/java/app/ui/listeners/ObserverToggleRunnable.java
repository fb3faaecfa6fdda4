/*
 * Flips the observer picture switch and saves its new state. The state is written to shared
 * preferences first, and also to LockSettings only if that commit succeeds, so a failed write
 * leaves LockSettings unchanged.
 */
package app.ui.listeners;

import android.widget.CompoundButton;

import com.security.protector.applocker.R;
import app.lockscreen.LockSettings;

public class ObserverToggleRunnable implements Runnable {
    public final CompoundButton button;
    public final ObserverPictureClickListener parent;

    public ObserverToggleRunnable(ObserverPictureClickListener observerPictureClickListener, CompoundButton compoundButton) {
        this.parent = observerPictureClickListener;
        this.button = compoundButton;
    }

    @Override
    public void run() {
        this.button.setChecked(!this.button.isChecked());
        if (this.parent.activity.prefs.edit().putBoolean(this.parent.activity.getString(R.string.pref_key_observer_taking_pictures), this.button.isChecked()).commit()) {
            LockSettings.getInstance(this.parent.activity).put(R.string.pref_key_observer_taking_pictures, this.button.isChecked());
        }
    }
}
