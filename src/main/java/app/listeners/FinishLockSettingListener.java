package app.listeners;

import android.content.DialogInterface;

import com.security.protector.applocker.LockScreenSettingActivity;

/**
 * "No" in the dialog that asks whether to save the lock screen settings: closes the screen and
 * drops the changes.
 */
public class FinishLockSettingListener implements DialogInterface.OnClickListener {
    public final LockScreenSettingActivity activity;

    public FinishLockSettingListener(LockScreenSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The button index is not checked, so any button given this listener closes the screen
        // without saving.
        activity.finish();
    }
}
