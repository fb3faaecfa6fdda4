package app.locker.core.ui.manager;

import android.view.View;

import com.security.protector.applocker.R;
import com.security.protector.applocker.appmanager.AppManagerBackupActivity;

import app.manager.listeners.DialogHost;

/**
 * Offers the selection filters of the backup list (index = selectByFilter mode) with the current
 * one checked, and applies the one chosen.
 */
public class CheckButtonListener implements View.OnClickListener, DialogHost.ItemCallback {
  public final AppManagerBackupActivity activity;

  public CheckButtonListener(AppManagerBackupActivity appManagerBackupActivity) {
    activity = appManagerBackupActivity;
  }

  @Override
  public void onClick(View v) {
    // The current filterMode is passed as the preselected entry, so the order of the filter array
    // must match the modes selectByFilter takes.
    new DialogHost(this).show(activity, activity.getString(R.string.dialog_title_backup_select), activity.getResources().getTextArray(R.array.app_manager_backup_filter_array), activity.filterMode);
  }

  @Override
  public void onItemSelected(int which) {
    // which is the index of the chosen entry in that array.
    activity.selectByFilter(which);
  }
}
