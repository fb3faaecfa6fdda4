/*
 * Dialog handler that saves the activity's savedScore as the gesture prediction score preference,
 * resets LockSettings, and closes the activity, in that order.
 */
package app.listeners;

import android.content.DialogInterface;
import android.preference.PreferenceManager;

import com.security.protector.applocker.R;
import com.security.protector.applocker.TestingGestureActivity;

import app.lockscreen.LockSettings;

public class GestureSaveDialogListener implements DialogInterface.OnClickListener
{
   public final TestingGestureActivity activity;

   public GestureSaveDialogListener(TestingGestureActivity activity)
   {
      this.activity = activity;
   }

   @Override
   public void onClick(DialogInterface dialog, int which)
   {
      // commit writes synchronously, so the new score is stored before LockSettings.reset runs and
      // before the activity finishes.
      PreferenceManager.getDefaultSharedPreferences(activity)
                       .edit()
                       .putFloat(activity.getString(R.string.pref_key_gesture_prediction_score), activity.savedScore)
                       .commit();
      LockSettings.reset(activity);
      activity.finish();
   }
}
