package app.ui.listeners;

import com.security.protector.applocker.R;
import com.security.protector.applocker.preference.PasswordPreferenceActivity;

/**
 * Sets the lock type preference to the passcode value, once a passcode has been set. It touches
 * preferences, so run it on the UI thread.
 */
public class PasswordPreferenceRunnable implements Runnable
{
    public final PasswordPreferenceActivity activity;

    public PasswordPreferenceRunnable(PasswordPreferenceActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Called only after a passcode exists, so the lock type never names a passcode that is not
        // there.
        this.activity.setLockTypeValue(this.activity.getString(R.string.array_item_lock_type_passcode_value));
    }
}
