/*
 * Records the index of the choice tapped in a single-choice dialog as the lock screen settings
 * activity's theme index; nothing else is done here.
 */
package app.listeners;

import android.content.DialogInterface;

import com.security.protector.applocker.LockScreenSettingActivity;

public class DialogChoiceListener implements DialogInterface.OnClickListener {
    public final LockScreenSettingActivity activity;
    public DialogChoiceListener(LockScreenSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.themeIndex = which;
    }
}
