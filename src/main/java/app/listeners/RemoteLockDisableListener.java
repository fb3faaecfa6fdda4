/*
 * Turns off the all-locked-by-remote-lock state when its dialog button is clicked, then asks the
 * running service to reload its lockable object list.
 */
package app.listeners;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.security.protector.applocker.ProtectorActivity;
import com.security.protector.applocker.R;

import app.ads.loader.AdHelper;

public class RemoteLockDisableListener
    implements android.content.DialogInterface.OnClickListener
{

    public RemoteLockDisableListener(ProtectorActivity protectorActivity, SharedPreferences sharedPreferences)
    {
        activity = protectorActivity;
        prefs = sharedPreferences;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // commit writes synchronously, so the preference is stored before the update request is
        // sent.
        prefs.edit().putBoolean(activity.getString(R.string.pref_key_is_all_lock_by_remote_lock), false).commit();
        AdHelper.sendServiceUpdate(activity.getApplicationContext(), "EXTRA_LOAD_LOCKABLE_OBJLIST");
    }

    public final ProtectorActivity activity;
    public final SharedPreferences prefs;
}
