/*
 * Dialog click listener that stores the index it was built with in the setting activity's
 * themeIndex. The dialog's which argument is ignored, so each choice needs its own listener.
 */
package app.listeners;

import android.content.DialogInterface;

import com.security.protector.applocker.LockScreenSettingActivity;

public class LockScreenChoiceListener
    implements android.content.DialogInterface.OnClickListener
{

    public LockScreenChoiceListener(LockScreenSettingActivity settingActivity, int index)
    {
        activity = settingActivity;
        choiceIndex = index;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        activity.themeIndex = choiceIndex;
    }

    public final LockScreenSettingActivity activity;
    public final int choiceIndex;
}
