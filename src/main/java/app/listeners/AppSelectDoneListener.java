/*
 * Done-button handler for the app picker. It collects the package names of all selected entries
 * from both lists, drops duplicates, and returns them with the list type as the activity result
 * before closing the picker.
 */
package app.listeners;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.security.protector.applocker.AppSelectActivity;

import java.util.ArrayList;
import java.util.List;

public class AppSelectDoneListener implements View.OnClickListener {
    public final AppSelectActivity activity;
    /**
     * These are raw lists; each element must be an AppInfoCache.AppEntry, or the cast when items
     * are read throws.
     */
    public final List selectedItems;
    public final List otherItems;
    public final int type;

    public AppSelectDoneListener(AppSelectActivity activity, List selectedItems, List otherItems, int type) {
        this.activity = activity;
        this.selectedItems = selectedItems;
        this.otherItems = otherItems;
        this.type = type;
    }

    @Override
    public void onClick(View v) {
        final ArrayList<String> checkedItems = new ArrayList<>();
        final ArrayList<AppInfoCache.AppEntry> items = new ArrayList<>();
        // The selected list is added first, so its packages lead the result order.
        items.addAll(selectedItems);
        items.addAll(otherItems);
        for (int i = 0; i < items.size(); i++) {
            AppInfoCache.AppEntry item = items.get(i);
            if (item.selected) {
                boolean alreadyAdded = false;
                // This linear scan keeps only the first occurrence: selected A plus other A and B
                // gives [A, B].
                for (String exist : checkedItems) {
                    if (exist.equals(item.packageName)) {
                        alreadyAdded = true;
                    }
                }
                if (!alreadyAdded) {
                    checkedItems.add(item.packageName);
                }
            }
        }

        // With nothing checked no result is set, so the caller receives the default canceled
        // result.
        if (checkedItems.size() > 0) {
            final Intent intent = new Intent();
            final String[] checkedArray = new String[checkedItems.size()];
            checkedItems.toArray(checkedArray);
            // The caller reads EXTRA_TYPE and EXTRA_ADDED_LIST, so these keys must match on both
            // sides.
            intent.putExtra("EXTRA_TYPE", type);
            intent.putExtra("EXTRA_ADDED_LIST", checkedArray);
            activity.setResult(Activity.RESULT_OK, intent);
        }
        activity.finish();
    }
}
