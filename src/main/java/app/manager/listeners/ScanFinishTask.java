package app.manager.listeners;

import android.app.ProgressDialog;

import com.security.protector.applocker.appmanager.AppManagerActivity;

/**
 * Ends the first-run scan: closes its dialog, then builds the list from the apps table and starts
 * reading the backup states, which the first onResume left out.
 */
public class ScanFinishTask implements Runnable {
  public final AppScanTask task;
  public final ProgressDialog progressDialog;

  public ScanFinishTask(AppScanTask task, ProgressDialog progressDialog) {
    super();
    this.task = task;
    this.progressDialog = progressDialog;
  }

  @Override
  public void run() {
    AppManagerActivity activity = task.activity;
    try {
      // Closed before the finished check, so the dialog goes away even on a closed screen.
      progressDialog.dismiss();
    }
    catch(Exception e) {
    }
    if(activity.mFinished) {
      return;
    }

    // The backup pass walks appInfos, so the list is built before it starts.
    activity.loadApps();
    activity.startBackupInfoLoading();
  }
}
