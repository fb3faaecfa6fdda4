/*
 * Handles taps in the sectioned app list by toggling the tapped app's selection, keeping two
 * linked packages in step, and then telling the activity how many rows are selected so it can
 * update its include switch and add button. Selection lives on the AppEntry objects the adapter
 * returns, so the flags changed here are what the list draws after notifyDataSetChanged.
 */
package app.listeners;

import android.os.Build;
import android.view.View;
import android.widget.AdapterView;

import com.security.protector.applocker.AppSelectActivity;

public class AppSelectItemClickListener implements AdapterView.OnItemClickListener {

    public final AppSelectActivity activity;
    public final AppSelectActivity.SectionedAdapter sectionedAdapter;
    public final AppSelectActivity.AppListAdapter itemAdapter;
    public final AppSelectActivity.AppListAdapter headerAdapter;

    public AppSelectItemClickListener(AppSelectActivity activity, AppSelectActivity.SectionedAdapter sectionedAdapter, AppSelectActivity.AppListAdapter itemAdapter, AppSelectActivity.AppListAdapter headerAdapter) {
        this.activity = activity;
        this.sectionedAdapter = sectionedAdapter;
        this.itemAdapter = itemAdapter;
        this.headerAdapter = headerAdapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Used only as the index of the last loop, which clears the linked package.
        int count = 0;
        // Positions index the whole sectioned adapter, so headers come back as non-AppEntry objects
        // and the click is ignored.
        final Object item = this.sectionedAdapter.getItem(position);
        if (item instanceof AppInfoCache.AppEntry) {
            AppInfoCache.AppEntry info = (AppInfoCache.AppEntry) item;
            int selectedCount = 0;
            // Every row with the clicked package name is toggled, so an app listed in more than
            // one section flips everywhere, and selectedCount counts the selected rows after it.
            for (int i = 0; i < this.sectionedAdapter.getCount(); i++) {
                Object rowItem = this.sectionedAdapter.getItem(i);
                if (rowItem instanceof AppInfoCache.AppEntry) {
                    AppInfoCache.AppEntry rowEntry = (AppInfoCache.AppEntry) rowItem;
                    if (rowEntry.packageName.equals(info.packageName)) {
                        rowEntry.selected = !rowEntry.selected;
                    }
                    if (rowEntry.selected) {
                        // Example: with two rows already selected and the tapped app unselected
                        // and listed once, the loop ends with selectedCount 3; an app listed in
                        // two sections adds 2.
                        selectedCount++;
                    }
                }
            }
            // Google Photos and Google+ are selected together
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                // This tests info.selected after the toggle, so it fires only when the first
                // package has just been turned on. The second package is then forced on and
                // counted once, since the first loop did not count it as selected.
                if (info.packageName.equals("com.google.android.apps.photos") && info.selected) {
                    for (int i = 0; i < this.sectionedAdapter.getCount(); i++) {
                        Object rowItem = this.sectionedAdapter.getItem(i);
                        if (rowItem instanceof AppInfoCache.AppEntry) {
                            AppInfoCache.AppEntry rowEntry = (AppInfoCache.AppEntry) rowItem;
                            if (rowEntry.packageName.equals("com.google.android.apps.plus") && !rowEntry.selected) {
                                rowEntry.selected = true;
                                selectedCount++;
                            }
                        }
                    }
                } else if (info.packageName.equals("com.google.android.apps.plus") && !info.selected) {
                    while (count < this.sectionedAdapter.getCount()) {
                        Object rowItem = this.sectionedAdapter.getItem(count);
                        if (rowItem instanceof AppInfoCache.AppEntry) {
                            AppInfoCache.AppEntry rowEntry = (AppInfoCache.AppEntry) rowItem;
                            if (rowEntry.packageName.equals("com.google.android.apps.photos") && rowEntry.selected) {
                                rowEntry.selected = false;
                                selectedCount--;
                            }
                        }
                        count++;
                    }
                }
            }
            // The first argument is the summed counts of the two app list adapters, passed along
            // with the selected row count.
            this.activity.updateIncludeSwitch(this.itemAdapter.getCount() + this.headerAdapter.getCount(), selectedCount);
            // Redraws the list so every toggled row shows its new state.
            this.sectionedAdapter.notifyDataSetChanged();
            this.activity.animateAddButton(selectedCount);
        }
    }
}
