/*
 * Runs off the UI thread and hands every UI change to the handler: one progress post per app and
 * one final post, queued in that order so the finish step runs after the last progress update.
 * selectedApps must hold BackupItem objects.
 */
package app.manager.listeners;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.widget.Toast;

import com.security.protector.applocker.R;
import com.security.protector.applocker.appmanager.AppManagerBackupActivity;

import java.util.List;

/**
 * Background pass that copies each chosen app's APK into the backup folder, one progress step per
 * app, then reports the count, returns RESULT_OK and closes the backup screen.
 */
public class BackupTask implements Runnable {
  public final AppManagerBackupActivity activity;
  public final List selectedApps;
  public final Handler handler;
  public final ProgressDialog progressDialog;

  public BackupTask(AppManagerBackupActivity appManagerBackupActivity
                    , List chosenApps
                    , Handler handler
                    , ProgressDialog progressDialog) {
    super();
    activity = appManagerBackupActivity;
    selectedApps = chosenApps;
    this.handler = handler;
    this.progressDialog = progressDialog;
  }

  @Override
  public void run() {
    PackageManager packageManager = activity.getPackageManager();
    int succeeded = 0;
    for(int i = 0; i < selectedApps.size(); ++i) {
      AppManagerBackupActivity.BackupItem item = (AppManagerBackupActivity.BackupItem)selectedApps.get(i);
      // A failed copy only leaves the count unchanged; the loop goes on and progress still
      // advances.
      if(AppManagerBackupActivity.backupPackage(packageManager, item.info)) {
        ++succeeded;
      }
      // Uses i + 1 so the bar reads 1 after the first app; with three apps it steps 1, 2, 3.
      handler.post(new ProgressTask(i + 1));
    }

    // Posted after all progress tasks, so the handler runs it last; an empty list posts only this,
    // with 0.
    handler.post(new FinishTask(succeeded));
  }

  public class ProgressTask implements Runnable {
    public final int progress;

    public ProgressTask(int progress) {
      this.progress = progress;
    }

    @Override
    public void run() {
      progressDialog.setProgress(progress);
    }
  }

  public class FinishTask implements Runnable {
    public final int succeeded;

    public FinishTask(int succeeded) {
      this.succeeded = succeeded;
    }

    @Override
    public void run() {
      // Any dismiss error is swallowed so the toast, result and finish still run.
      try {
        progressDialog.dismiss();
      }
      catch(Exception e) {
      }
      // Reports successes out of the total, e.g. 2 of 3 when one copy failed.
      Toast.makeText(activity, activity.getString(R.string.toast_msg_backup_complete, succeeded, selectedApps.size()), Toast.LENGTH_LONG).show();
      activity.setResult(Activity.RESULT_OK);
      activity.finish();
    }
  }
}
