/*
 * Confirm handler for wiping app data. It switches the service preference off, stops the lock
 * service, deletes the app directories, disables the clear-all preference, shows a toast, and
 * schedules ProcessKillRunnable to end the process five seconds later.
 */
package app.listeners;

import android.content.DialogInterface;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.widget.Toast;

import app.ads.loader.AdHelper;

import com.security.protector.applocker.ManageSpaceActivity;
import com.security.protector.applocker.R;

public class ClearAllDataConfirmListener implements DialogInterface.OnClickListener
{
   public final ManageSpaceActivity activity;

   public ClearAllDataConfirmListener(ManageSpaceActivity activity)
   {
      this.activity = activity;
   }

   @Override
   public void onClick(DialogInterface dialog, int which)
   {
      // commit writes synchronously, so the disabled flag is already stored before the process is
      // killed.
      PreferenceManager.getDefaultSharedPreferences(activity)
                       .edit()
                       .putBoolean(activity.getString(R.string.pref_key_service_enable), false)
                       .commit();
      AdHelper.stopLockService(activity);
      activity.deleteAppDirectories(true);
      // Disabling the preference blocks a second clear during the wait before the kill.
      activity.findPreference(activity.getString(R.string.pref_key_clear_all_data)).setEnabled(false);
      Toast.makeText(activity, R.string.toast_msg_clear_all_data_complete, Toast.LENGTH_LONG).show();
      // The 5000 ms delay keeps the long toast on screen before killProcess ends the app; the
      // Handler posts to the thread running onClick.
      new Handler().postDelayed(new ProcessKillRunnable(this), 5000L);
   }
}
