/*
 * Single selection over the notification icon list. A click clears the selected flag on every
 * item, sets it on the clicked one, and asks the adapter to redraw.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.security.protector.applocker.preference.PreferenceNotificationIconActivity;

import java.util.Iterator;
import java.util.List;

public class NotificationIconItemClickListener
  implements AdapterView.OnItemClickListener
{
  public final PreferenceNotificationIconActivity activity;
  public final NotificationIconAdapter adapter;
  public final List<NotificationIconItem> items;
  
  public NotificationIconItemClickListener(PreferenceNotificationIconActivity activity, List items, NotificationIconAdapter adapter)
  {
    this.activity = activity;
    this.items = items;
    this.adapter = adapter;
  }
  
  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    Iterator<NotificationIconItem> iterator = this.items.iterator();
    while (iterator.hasNext()) {
      iterator.next().selected = false;
    }
    // position comes from the list view, so it must match the index in items; this means the
    // adapter has to show this same list.
    this.items.get(position).selected = true;
    // Without this call the rows would keep showing the old selection.
    this.adapter.notifyDataSetChanged();
  }
}
