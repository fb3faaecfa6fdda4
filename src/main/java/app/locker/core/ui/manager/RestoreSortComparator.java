/*
 * A raw Comparator that casts both arguments to RestoreItem, so it only works on lists holding
 * those items.
 */
package app.locker.core.ui.manager;

import com.security.protector.applocker.appmanager.AppManagerRestoreActivity;

import java.util.Comparator;

/**
 * Orders backups not installed (state 0) before installed ones, then by name ignoring case.
 */
public class RestoreSortComparator implements Comparator {
  public final AppManagerRestoreActivity activity;

  public RestoreSortComparator(AppManagerRestoreActivity appManagerRestoreActivity) {
    activity = appManagerRestoreActivity;
  }

  @Override
  public int compare(Object first, Object second) {
    AppManagerRestoreActivity.RestoreItem a = (AppManagerRestoreActivity.RestoreItem)first;
    AppManagerRestoreActivity.RestoreItem b = (AppManagerRestoreActivity.RestoreItem)second;
    if(a.state != b.state) {
      // Compares by sign rather than subtracting; states 0 and 1 give -1, putting the uninstalled
      // backup first.
      return a.state < b.state ? -1 : 1;
    }

    // With equal states, "alpha" sorts before "Beta"; names equal ignoring case give 0.
    return a.name.compareToIgnoreCase(b.name);
  }
}
