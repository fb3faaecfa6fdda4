package app.listeners;

import android.os.Build;
import android.view.View;
import android.widget.AdapterView;

import com.security.protector.applocker.AppSelectActivity;

/**
 * Click handler for the sectioned app list; toggles an app's selection and keeps the selected
 * count in step with the activity's switch and add button.
 */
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
        int count = 0;
        // Positions index the whole sectioned adapter, so headers come back as non-AppEntry objects
        // and the click is ignored.
        final Object item = this.sectionedAdapter.getItem(position);
        if (item instanceof AppInfoCache.AppEntry) {
            AppInfoCache.AppEntry info = (AppInfoCache.AppEntry) item;
            int res = 0;
            // Every row with the clicked package name is toggled, so an app listed in more than
            // one section flips everywhere, and res counts all selected rows after the toggle.
            for (int i = 0; i < this.sectionedAdapter.getCount(); i++) {
                Object obj = this.sectionedAdapter.getItem(i);
                if (obj instanceof AppInfoCache.AppEntry) {
                    AppInfoCache.AppEntry appInfo2 = (AppInfoCache.AppEntry) obj;
                    if (appInfo2.packageName.equals(info.packageName)) {
                        appInfo2.selected = !appInfo2.selected;
                    }
                    if (appInfo2.selected) {
                        res++;
                    }
                }
            }
            // Google Photos and Google+ are selected together
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                // info.selected already holds the new state here, so this runs only when Photos
                // has just been selected.
                if (info.packageName.equals("com.google.android.apps.photos") && info.selected) {
                    for (int i2 = 0; i2 < this.sectionedAdapter.getCount(); i2++) {
                        Object obj2 = this.sectionedAdapter.getItem(i2);
                        if (obj2 instanceof AppInfoCache.AppEntry) {
                            AppInfoCache.AppEntry appInfo3 = (AppInfoCache.AppEntry) obj2;
                            if (appInfo3.packageName.equals("com.google.android.apps.plus") && !appInfo3.selected) {
                                appInfo3.selected = true;
                                res++;
                            }
                        }
                    }
                } else if (info.packageName.equals("com.google.android.apps.plus") && !info.selected) {
                    while (count < this.sectionedAdapter.getCount()) {
                        Object obj3 = this.sectionedAdapter.getItem(count);
                        if (obj3 instanceof AppInfoCache.AppEntry) {
                            AppInfoCache.AppEntry appInfo4 = (AppInfoCache.AppEntry) obj3;
                            if (appInfo4.packageName.equals("com.google.android.apps.photos") && appInfo4.selected) {
                                appInfo4.selected = false;
                                res--;
                            }
                        }
                        count++;
                    }
                }
            }
            // The total passed is the item rows plus the header-section rows, so the switch can
            // compare it with the selected count.
            this.activity.updateIncludeSwitch(this.itemAdapter.getCount() + this.headerAdapter.getCount(), res);
            // Refresh the list before the button animation so the rows show the new selection
            // state.
            this.sectionedAdapter.notifyDataSetChanged();
            this.activity.animateAddButton(res);
        }
    }
}
