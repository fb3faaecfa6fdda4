/*
 * Makes a list tap a single selection on the widget configuration screen: every item is cleared,
 * the tapped one is marked, and the adapter is redrawn.
 */
package app.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.security.protector.applocker.LockOnOffWidgetConfiguratonActivity;

import java.util.List;

public class ItemSelectListener implements AdapterView.OnItemClickListener {
    public final LockOnOffWidgetConfiguratonActivity activity;
    public final List<LockItem> items;
    public final LockItemAdapter adapter;
    /**
     * The raw List is stored as List<LockItem>, so it must hold only LockItem objects or the loop
     * below throws a ClassCastException.
     */
    public ItemSelectListener(LockOnOffWidgetConfiguratonActivity activity, List items, LockItemAdapter adapter) {
        this.activity = activity;
        this.items = items;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        for (LockItem lockItem : items) {
            lockItem.selected = false;
        }
        // position comes straight from the adapter view, so items must be in the same order as the
        // adapter's rows.
        items.get(position).selected = true;

        adapter.notifyDataSetChanged();
    }
}
