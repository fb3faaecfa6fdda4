/*
 * When the themeIndex set by LockScreenChoiceListener differs from this listener's index, shows
 * the input layout for the saved lock type; when they match, nothing happens.
 */
package app.listeners;

import android.content.DialogInterface;

import com.security.protector.applocker.LockScreenSettingActivity;
import com.security.protector.applocker.R;

public class LockTypeChoiceListener
    implements android.content.DialogInterface.OnClickListener
{

    public LockTypeChoiceListener(LockScreenSettingActivity settingActivity, int index)
    {
        activity = settingActivity;
        lockType = index;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        if(activity.themeIndex != lockType)
        {
            // The saved type defaults to the password value when unset. Pattern shows the pattern
            // layout, passcode and gesture change nothing, and any other value, the password
            // default included, shows the password layout.
            java.lang.String storedLockType = activity.prefs.getString(activity.getString(R.string.pref_key_lock_type), activity.getString(R.string.array_item_lock_type_password_value));
            if(storedLockType.equals(activity.getString(R.string.array_item_lock_type_pattern_value)))
                activity.showPatternLayout();
            else
            if(!storedLockType.equals(activity.getString(R.string.array_item_lock_type_passcode_value)) && !storedLockType.equals(activity.getString(R.string.array_item_lock_type_gesture_value)))
                activity.showPasswordLayout();
        }
    }

    public final LockScreenSettingActivity activity;
    public final int lockType;
}
