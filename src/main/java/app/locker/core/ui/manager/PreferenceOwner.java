package app.locker.core.ui.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.security.protector.applocker.PermissionActivity;
import com.security.protector.applocker.appmanager.AppManagerActivity;

/**
 * Storage permission result of AppManagerLauncherActivity: a grant opens the app manager, a
 * denial closes the launcher, after the explanation dialog when the permission can no longer be
 * requested.
 */
public class PreferenceOwner implements PermissionActivity.PermissionHandler.PermissionCallback, DialogInterface.OnDismissListener {
  public final Activity activity;

  public PreferenceOwner(Activity activity) {
    this.activity = activity;
  }

  @Override
  public void onPermissionsGranted() {
    // The launcher finishes right after starting the manager, so Back from the manager does not
    // return to it.
    activity.startActivity(new Intent(activity, AppManagerActivity.class));
    activity.finish();
  }

  @Override
  public void onPermissionsDenied(String[] deniedPermissions, boolean permanentlyDenied) {
    if(permanentlyDenied) {
      // The launcher stays open under the dialog and closes once the dialog is gone.
      AlertDialog dialog = PermissionActivity.PermissionHandler.createPermissionDialog(activity, deniedPermissions);
      dialog.setOnDismissListener(this);
      dialog.show();
      return;
    }
    // A denial that can still be asked again closes the launcher at once, with no dialog.
    activity.finish();
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    // The launcher ends however the dialog is dismissed.
    activity.finish();
  }
}
