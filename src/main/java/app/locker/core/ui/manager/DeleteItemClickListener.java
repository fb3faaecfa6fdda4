/*
 * Flips the checked flag of the tapped backup file, then redraws the list and refreshes the delete
 * button, which both read those flags.
 */
package app.locker.core.ui.manager;

import android.view.View;
import android.widget.AdapterView;

import com.security.protector.applocker.appmanager.AppManagerRestoreDeleteActivity;

/**
 * Checks or unchecks the tapped backup file for deletion.
 */
public class DeleteItemClickListener implements AdapterView.OnItemClickListener {
  public final AppManagerRestoreDeleteActivity activity;

  public DeleteItemClickListener(AppManagerRestoreDeleteActivity appManagerRestoreDeleteActivity) {
    activity = appManagerRestoreDeleteActivity;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // position indexes activity.items directly, so the adapter must show that same list in the
    // same order.
    AppManagerRestoreDeleteActivity.DeleteItem item = activity.items.get(position);
    item.checked = !item.checked;
    activity.adapter.notifyDataSetChanged();
    activity.updateDeleteButton();
  }
}
