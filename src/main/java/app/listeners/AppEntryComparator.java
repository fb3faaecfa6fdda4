/*
 * Orders AppInfoCache.AppEntry objects for sorting, keyed by label, or by package name when the
 * label is null. Keys that ViewUtils.sortsFirst accepts come before all other keys. Within each
 * group, ties are broken by case-insensitive string order.
 */
package app.listeners;

import java.util.Comparator;

import app.lockscreen.ViewUtils;

public class AppEntryComparator implements Comparator {
    @Override
    public int compare(Object lhs, Object rhs) {
        AppInfoCache.AppEntry lhe = (AppInfoCache.AppEntry) lhs;
        AppInfoCache.AppEntry rhe = (AppInfoCache.AppEntry) rhs;
        String lhsL;
        String rhsL;
        lhsL = lhe.label;
        if (lhsL == null) {
            lhsL = lhe.packageName;
        }
        rhsL = rhe.label;
        if (rhsL == null) {
            rhsL = rhe.packageName;
        }

        boolean lg = ViewUtils.sortsFirst(lhsL);
        boolean rg = ViewUtils.sortsFirst(rhsL);
        if (lg != rg)
            return lg ? -1 : 1;
        return lhsL.toLowerCase().compareTo(rhsL.toLowerCase());
    }

    /**
     * The thread argument is not stored, and the comparator holds no state.
     */
    public AppEntryComparator(AppInfoCache.IconLoaderThread thread) {
    }
}
