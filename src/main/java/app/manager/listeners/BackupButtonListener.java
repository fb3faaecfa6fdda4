/*
 * Handles the backup button by collecting the checked items from the activity and totalling their
 * sizes. When nothing is checked it shows a toast. Otherwise it opens a confirmation dialog with
 * the count, the bytes needed and the free external storage. BackupConfirmListener receives both
 * byte totals and the selected list, and it decides whether the backup runs.
 */
package app.manager.listeners;

import android.app.AlertDialog;
import android.os.Environment;
import android.os.StatFs;
import android.view.View;
import android.widget.Toast;

import com.security.protector.applocker.R;
import com.security.protector.applocker.appmanager.AppManagerBackupActivity;

import java.util.ArrayList;

public class BackupButtonListener implements View.OnClickListener {
  public final AppManagerBackupActivity activity;

  public BackupButtonListener(AppManagerBackupActivity appManagerBackupActivity) {
    activity = appManagerBackupActivity;
  }

  @Override
  public void onClick(View v) {
    ArrayList<AppManagerBackupActivity.BackupItem> selectedApps = new ArrayList<>();
    long requiredBytes = 0;
    for(int i = 0; i < activity.items.size(); ++i) {
      AppManagerBackupActivity.BackupItem item = activity.items.get(i);
      if(item.selected) {
        selectedApps.add(item);
        requiredBytes += item.info.size;
      }
    }

    // Stops before measuring storage when nothing is selected.
    if(selectedApps.size() == 0) {
      Toast.makeText(activity, R.string.toast_there_are_no_backup_app, Toast.LENGTH_LONG).show();
      return;
    }

    StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
    long availBlocks = statFs.getAvailableBlocks();
    long blockSize = statFs.getBlockSize();
    // Free bytes are available blocks times block size, multiplied as longs. Dividing by 1048576
    // shows megabytes, so 5,242,880 bytes prints as 5.00MB.
    long availableBytes = availBlocks * blockSize;
    new AlertDialog.Builder(activity).setTitle(R.string.dialog_title_backup_info).setMessage(activity.getString(R.string.dialog_msg_number_of_backup) + "\n - " + selectedApps.size() + "\n" + activity.getString(R.string.dialog_msg_backup_capacity) + "\n - " + String.format("%.2f", (((float)requiredBytes) / 1048576f)) + "MB" + "\n\n" + activity.getString(R.string.dialog_msg_backup_available_extern_capacity) + "\n - " + String.format("%.2f", (((float)availableBytes) / 1048576f)) + "MB").setPositiveButton(R.string.dialog_ok, new BackupConfirmListener(BackupButtonListener.this, requiredBytes, availableBytes, selectedApps)).setNegativeButton(R.string.dialog_cancel, null).show();
  }
}
