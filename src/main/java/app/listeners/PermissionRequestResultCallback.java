/*
 * Handles the outcome of a request started by PermissionRequestDialogListener. A grant resets
 * LockScreenController. A permanent denial shows the permission dialog on the listener's activity
 * with the denied names.
 */
package app.listeners;

import com.security.protector.applocker.PermissionActivity;

import app.lockscreen.LockScreenController;

public class PermissionRequestResultCallback implements PermissionActivity.PermissionHandler.PermissionCallback
{
   public final PermissionRequestDialogListener parent;

   public PermissionRequestResultCallback(PermissionRequestDialogListener parent)
   {
      this.parent = parent;
   }

   @Override
   public void onPermissionsGranted()
   {
      LockScreenController.reset();
   }

   @Override
   public void onPermissionsDenied(String[] deniedPermissions, boolean permanentlyDenied)
   {
      // A denial that is not permanent does nothing here.
      if (permanentlyDenied) {
         PermissionActivity.PermissionHandler.showPermissionDialog(parent.activity, deniedPermissions);
      }
   }
}
