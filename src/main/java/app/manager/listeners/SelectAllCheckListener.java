/*
 * Makes the select-all checkbox set every item's checked flag to the box's new state, then
 * refreshes the list and the delete button.
 */
package app.manager.listeners;

import android.widget.CompoundButton;

import com.security.protector.applocker.appmanager.AppManagerRestoreDeleteActivity;

import java.util.Iterator;

public class SelectAllCheckListener implements CompoundButton.OnCheckedChangeListener {
  public final AppManagerRestoreDeleteActivity activity;

  public SelectAllCheckListener(AppManagerRestoreDeleteActivity appManagerRestoreDeleteActivity) {
    activity = appManagerRestoreDeleteActivity;
  }

  @Override
  public void onCheckedChanged(CompoundButton button, boolean isChecked) {
    Iterator<AppManagerRestoreDeleteActivity.DeleteItem> iterator = activity.items.iterator();
    while(iterator.hasNext()) {
      iterator.next().checked = isChecked;
    }

    // Without notifyDataSetChanged, the visible rows would keep showing their old check state.
    activity.adapter.notifyDataSetChanged();
    activity.updateDeleteButton();

  }
}
