/*
 * Dialog button handler that only finishes the TestingGestureActivity, whichever button it is
 * attached to; it writes no preferences.
 */
package app.listeners;

import android.content.DialogInterface;

import com.security.protector.applocker.TestingGestureActivity;

public class GestureDialogCancelListener implements DialogInterface.OnClickListener
{
   public final TestingGestureActivity activity;

   public GestureDialogCancelListener(TestingGestureActivity activity)
   {
      this.activity = activity;
   }

   @Override
   public void onClick(DialogInterface dialog, int which)
   {
      activity.finish();
   }
}
