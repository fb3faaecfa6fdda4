/*
 * Select-all checkbox handler for the app picker. It sets every app entry in the sectioned adapter
 * to the new checked state, refreshes the adapter, and animates the add button with the item count
 * of both lists, or zero.
 */
package app.listeners;

import android.widget.CompoundButton;

import com.security.protector.applocker.AppSelectActivity;

public class SelectAllCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final AppSelectActivity activity;
    public final CompoundButton checkBox;
    public final AppSelectActivity.SectionedAdapter adapter;
    public final AppSelectActivity.AppListAdapter appAdapter;
    public final AppSelectActivity.AppListAdapter otherAdapter;

    public SelectAllCheckListener(AppSelectActivity activity, CompoundButton checkBox, AppSelectActivity.SectionedAdapter adapter, AppSelectActivity.AppListAdapter appAdapter, AppSelectActivity.AppListAdapter otherAdapter) {
        this.activity = activity;
        this.checkBox = checkBox;
        this.adapter = adapter;
        this.appAdapter = appAdapter;
        this.otherAdapter = otherAdapter;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // A tag marks a programmatic change that must not touch the list
        if (checkBox.getTag() != null) {
            // Clearing the tag consumes the marker, so only that one change is skipped.
            checkBox.setTag(null);
            return;
        }

        for (int i = 0; i < adapter.getCount(); i++) {
            final Object item = adapter.getItem(i);
            // Items of other types are left untouched.
            if (item instanceof AppInfoCache.AppEntry) {
                ((AppInfoCache.AppEntry) item).selected = isChecked;
            }
        }

        adapter.notifyDataSetChanged();

        // Counts every item in both list adapters, whether selected or not: 5 plus 3 gives 8.
        final int oldCheckedCount = appAdapter.getCount() + otherAdapter.getCount();
        // Reads the checkbox's current state rather than the isChecked argument; unchecking passes
        // 0.
        activity.animateAddButton(checkBox.isChecked() ? oldCheckedCount : 0);
    }
}
