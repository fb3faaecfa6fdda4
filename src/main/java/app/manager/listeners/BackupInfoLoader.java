package app.manager.listeners;

import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;

import com.security.protector.applocker.appmanager.AppManagerActivity;

import java.util.HashMap;
import java.util.List;

/**
 * Background pass that sets each listed app's backupState from the backup folder: 0 no backup, 1
 * a backup of the installed version, 2 a backup of another version (its path goes to extra), 3
 * protected. The list is then redrawn and the progress bar hidden on the UI thread.
 */
public class BackupInfoLoader implements Runnable {
  /**
   * Runs on a background thread; the list and progress bar are only touched again through handler
   * on the UI thread.
   */
  public final AppManagerActivity activity;
  public final Handler handler;
  public final ProgressBar progressBar;

  public BackupInfoLoader(AppManagerActivity appManagerActivity
                          , Handler handler
                          , ProgressBar progressBar) {
    super();
    activity = appManagerActivity;
    this.handler = handler;
    this.progressBar = progressBar;
  }

  @Override
  public void run() {
    try {
      // Read before the lock is taken, so the backup folder scan does not hold up finish().
      HashMap<String, AppManagerActivity.BackupFileInfo> backups = activity.loadBackupInfo();
      List<AppManagerActivity.AppInfo> apps = AppManagerActivity.appInfos;
      // finish() clears the list under the same lock.
      synchronized(apps) {
        for(int i = 0; i < apps.size(); ++i) {
          AppManagerActivity.AppInfo info = apps.get(i);
          // loadBackupInfo keys are lower case.
          AppManagerActivity.BackupFileInfo backup = backups.get(info.packageName.toLowerCase());
          // Protected apps get state 3 whatever their backup holds, so this test must stay first.
          if(activity.isPrivateApp(info.packageName)) {
            info.backupState = 3;
          } else if(backup == null) {
            info.backupState = 0;
          } else if(backup.versionCode == info.versionCode) {
            info.backupState = 1;
          } else {
            // Only state 2 sets extra; the other states leave any earlier path in place.
            info.backupState = 2;
            info.extra = backup.path;
          }
        }
      }
    }
    catch(Exception e) {
      // loadBackupInfo throws once the activity has finished; then nothing is shown.
      if(activity.mFinished) {
        return;
      }
    }

    // Also reached after an exception on a live activity, so the progress bar is hidden even when
    // the pass stopped partway.
    handler.post(new LoadFinishTask());
  }

  /**
   * Runs on the UI thread: redraws the list and hides the progress bar, which enables the backup
   * menu item again.
   */
  public class LoadFinishTask implements Runnable {
    @Override
    public void run() {
      // With no adapter the list is left alone, but the bar is still hidden.
      if(activity.mAdapter != null) {
        activity.mAdapter.notifyDataSetChanged();
      }
      progressBar.setVisibility(View.GONE);
    }
  }
}
