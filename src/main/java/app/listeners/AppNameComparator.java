/*
 * Orders app entries so that those whose lowercased label, or package name when the label is null,
 * starts with searchPrefix come before the rest. Every other pair compares equal, which leaves the
 * order inside each group to the sorting code.
 */
package app.listeners;

import com.security.protector.applocker.AppSelectActivity;

import java.util.Comparator;

public class AppNameComparator implements Comparator  {
    public final String searchPrefix;

    public AppNameComparator(AppSelectActivity.AppListAdapter appListAdapter, String searchPrefix) {
        this.searchPrefix = searchPrefix;
    }
    @Override
    public int compare(Object o1, Object o2) {
        AppInfoCache.AppEntry app1 = (AppInfoCache.AppEntry) o1;
        AppInfoCache.AppEntry app2 = (AppInfoCache.AppEntry) o2;

        String key1 = app1.label;
        String key2 = app2.label;

        if (key1 == null) {
            key1 = app1.packageName;
        }

        if (key2 == null) {
            key2 = app2.packageName;
        }

        // Names starting with the search prefix come first
        if (key1.toLowerCase().startsWith(searchPrefix)) {
            if (key2.toLowerCase().startsWith(searchPrefix)) {
            } else {
                return -1;
            }
        } else {
            if (key2.toLowerCase().startsWith(searchPrefix)) {
                return 1;
            } else {
            }
        }

        return 0;
    }
}
