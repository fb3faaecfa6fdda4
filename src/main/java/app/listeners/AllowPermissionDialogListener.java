/*
 * Dialog click handler that, whichever button it is attached to, builds the
 * AllowPermissionCheckActivity intent with argument 2 from the held ProtectorActivity and launches
 * it for a result.
 */
package app.listeners;

import android.content.DialogInterface;

import com.security.protector.applocker.AllowPermissionCheckActivity;
import com.security.protector.applocker.ProtectorActivity;

public class AllowPermissionDialogListener implements DialogInterface.OnClickListener
{
   public final ProtectorActivity activity;

   public AllowPermissionDialogListener(ProtectorActivity activity)
   {
      this.activity = activity;
   }

   @Override
   public void onClick(DialogInterface dialog, int which)
   {
      // The result comes back to the activity's onActivityResult under request code 12, which it
      // has to match to tell this launch apart from others.
      activity.startActivityForResult(AllowPermissionCheckActivity.createIntent(activity, 2), 12);
   }
}
