/*
 * Runs on the handler's thread and moves the progress dialog to the first element of the shared
 * list, which AppScanTask keeps as its newest index.
 */
package app.manager.listeners;

import android.app.ProgressDialog;

import java.util.List;

public class ProgressUpdateTask implements Runnable {
  public final ProgressDialog progressDialog;
  public final List progress;

  public ProgressUpdateTask(AppScanTask task, ProgressDialog progressDialog, List progressValues) {
    super();
    this.progressDialog = progressDialog;
    progress = progressValues;
  }

  @Override
  public void run() {
    progressDialog.setProgress((Integer) progress.get(0));
  }
}
