package app.manager.listeners;

import com.security.protector.applocker.appmanager.AppManagerActivity;

import java.util.Comparator;

/**
 * Sort slot 2: orders apps by size, smallest first (DescSizeComparator is slot 3); equal sizes
 * give 0.
 */
public class VersionAscComparator implements Comparator {
  public final AppManagerActivity activity;

  public VersionAscComparator(AppManagerActivity appManagerActivity) {
    activity = appManagerActivity;
  }

  @Override
  public int compare(Object first, Object second) {
    long a = ((AppManagerActivity.AppInfo)first).size;
    long b = ((AppManagerActivity.AppInfo)second).size;
    // Compared, not subtracted: (int)(a - b) can flip sign, e.g. 0 against 3,000,000,000 would
    // come out positive.
    return a < b ? -1 : (a == b ? 0 : 1);
  }
}
