/*
 * Flips the selected flag of the tapped backup row, then redraws the list and refreshes the backup
 * button, which both read those flags.
 */
package app.locker.core.ui.manager;

import android.view.View;
import android.widget.AdapterView;

import com.security.protector.applocker.appmanager.AppManagerBackupActivity;

/**
 * Checks or unchecks the tapped app for backup.
 */
public class BackupItemClickListener implements AdapterView.OnItemClickListener {
  public final AppManagerBackupActivity activity;

  public BackupItemClickListener(AppManagerBackupActivity appManagerBackupActivity) {
    activity = appManagerBackupActivity;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // position indexes activity.items directly, so the adapter must show that list in the same
    // order.
    AppManagerBackupActivity.BackupItem item = activity.items.get(position);
    item.selected = !item.selected;
    activity.adapter.notifyDataSetChanged();
    activity.updateBackupButton();
  }
}
