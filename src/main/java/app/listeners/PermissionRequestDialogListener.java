/*
 * Dialog handler that asks PermissionActivity.PermissionHandler for the held permissions. It
 * passes a PermissionRequestResultCallback that points back to this listener, so the outcome can
 * reach the same ProtectorActivity.
 */
package app.listeners;

import android.content.DialogInterface;

import com.security.protector.applocker.PermissionActivity;
import com.security.protector.applocker.ProtectorActivity;

public class PermissionRequestDialogListener implements DialogInterface.OnClickListener
{
   public final ProtectorActivity activity;
   /**
    * These are the permission names to request; the array is passed on as given.
    */
   public final String[]          permissions;

   public PermissionRequestDialogListener(ProtectorActivity activity, String[] permissions)
   {
      this.activity = activity;
      this.permissions = permissions;
   }

   @Override
   public void onClick(DialogInterface dialog, int which)
   {
      PermissionActivity.PermissionHandler.getInstance(activity)
                       .requestPermissions(permissions, new PermissionRequestResultCallback(this), false);
   }
}
