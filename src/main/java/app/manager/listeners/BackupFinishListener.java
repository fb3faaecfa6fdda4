/*
 * Closes the backup screen by finishing its activity when the attached view is clicked.
 */
package app.manager.listeners;

import android.view.View;

import com.security.protector.applocker.appmanager.AppManagerBackupActivity;

public class BackupFinishListener implements View.OnClickListener {
  public final AppManagerBackupActivity activity;

  public BackupFinishListener(AppManagerBackupActivity appManagerBackupActivity) {
    activity = appManagerBackupActivity;
  }

  @Override
  public void onClick(View v) {
    activity.finish();
  }
}
