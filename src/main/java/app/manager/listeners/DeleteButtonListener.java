/*
 * Handles the delete button on the restore-delete screen by asking for confirmation before any
 * backup files are removed.
 */
package app.manager.listeners;

import android.app.AlertDialog;
import android.view.View;

import com.security.protector.applocker.R;
import com.security.protector.applocker.appmanager.AppManagerRestoreDeleteActivity;

public class DeleteButtonListener implements View.OnClickListener {
  public final AppManagerRestoreDeleteActivity activity;

  public DeleteButtonListener(AppManagerRestoreDeleteActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    // Only the positive button deletes, through DeleteConfirmListener; the negative button just
    // closes the dialog.
    new AlertDialog.Builder(activity).setTitle(R.string.dialog_notifications).setMessage(R.string.dialog_msg_delete_backup_files).setPositiveButton(R.string.dialog_yes, new DeleteConfirmListener(DeleteButtonListener.this)).setNegativeButton(R.string.dialog_no, null).show();
  }
}
