/*
 * Runs when the backup confirmation is accepted. If the selected apps fit into free external
 * storage, it shows a progress dialog and starts BackupTask on a new thread. Otherwise it shows an
 * insufficient storage toast.
 */
package app.manager.listeners;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.widget.Toast;

import com.security.protector.applocker.R;
import com.security.protector.applocker.appmanager.AppManagerBackupActivity;

import java.util.List;

public class BackupConfirmListener implements DialogInterface.OnClickListener {
  public final BackupButtonListener owner;
  public final List selectedApps;
  public final long requiredBytes;
  public final long availableBytes;

  public BackupConfirmListener(BackupButtonListener backupButtonListener
                               , long requiredBytes
                               , long availableBytes
                               , List chosenApps) {
    super();
    owner = backupButtonListener;
    this.requiredBytes = requiredBytes;
    this.availableBytes = availableBytes;
    selectedApps = chosenApps;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    long requiredBytes = this.requiredBytes;
    long availableBytes = this.availableBytes;
    AppManagerBackupActivity activity = owner.activity;
    // The check is strict: 200 MB needed against exactly 200 MB free is refused.
    if(requiredBytes < availableBytes) {
      List selectedApps = this.selectedApps;
      // Created here on the thread handling the dialog click, so work that BackupTask posts to it
      // runs on that thread and can update the dialog.
      Handler handler = new Handler();
      ProgressDialog progressDialog = new ProgressDialog(activity);
      // A horizontal bar; its maximum is the number of apps, one step per app.
      progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
      progressDialog.setTitle("Backup");
      // Not cancelable, so the user cannot dismiss it while the backup thread runs.
      progressDialog.setCancelable(false);
      progressDialog.setMax(selectedApps.size());
      progressDialog.show();
      new Thread(new BackupTask(activity, selectedApps, handler, progressDialog)).start();
      return;
    }
    Toast.makeText(activity, R.string.toast_insufficient_storage, Toast.LENGTH_LONG).show();

  }
}
