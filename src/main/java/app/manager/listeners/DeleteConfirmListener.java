/*
 * Deletes the backup file of every checked item after the user confirms. Each deleted entry is
 * removed from the screen's list and from the static restore list, and then the list and the
 * delete button are refreshed.
 */
package app.manager.listeners;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.Toast;

import com.security.protector.applocker.R;
import com.security.protector.applocker.appmanager.AppManagerRestoreActivity;
import com.security.protector.applocker.appmanager.AppManagerRestoreDeleteActivity;

import java.io.File;
import java.util.List;

public class DeleteConfirmListener implements DialogInterface.OnClickListener {
  public final DeleteButtonListener owner;

  public DeleteConfirmListener(DeleteButtonListener deleteButtonListener) {
    owner = deleteButtonListener;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    AppManagerRestoreDeleteActivity activity = owner.activity;
    int i = 0;
    while(i < activity.items.size()) {
      AppManagerRestoreDeleteActivity.DeleteItem item = activity.items.get(i);
      if(item.checked) {
        File file = new File(item.item.sourceDir);
        // An item whose file is missing or cannot be deleted stays in the list, still checked.
        // Example: with A and C checked, deleting A shifts B to index 0, and B is examined before
        // C.
        if(!file.exists() || !file.delete()) {
          ++i;
          continue;
        }

        activity.items.remove(i);
        List<AppManagerRestoreActivity.RestoreItem> backupFiles = AppManagerRestoreActivity.restoreItems;
        if(backupFiles != null) {
          backupFiles.remove(item.item);
        }

        // Step back so the element shifted into this index is checked next.
        --i;
        // RESULT_OK tells the caller that at least one backup was removed.
        activity.setResult(Activity.RESULT_OK);
      }

      ++i;
    }

    // The toast is shown even when no file was deleted.
    Toast.makeText(activity, R.string.toast_msg_delete_backup_files, Toast.LENGTH_SHORT).show();
    activity.adapter.notifyDataSetChanged();
    activity.updateDeleteButton();

  }
}
