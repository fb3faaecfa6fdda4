/*
 * Sorts AppManagerActivity.AppInfo items by installDate in reverse of its natural compareTo order,
 * so the largest value comes first.
 */
package app.manager.listeners;

import com.security.protector.applocker.appmanager.AppManagerActivity;

import java.util.Comparator;

public class InstallDateDescComparator implements Comparator {
  public final AppManagerActivity activity;

  public InstallDateDescComparator(AppManagerActivity appManagerActivity) {
    activity = appManagerActivity;
  }

  @Override
  public int compare(Object first, Object second) {
    // Multiplying by -1 only flips the sign, so ties stay 0.
    return ((AppManagerActivity.AppInfo)first).installDate.compareTo(((AppManagerActivity.AppInfo)second).installDate) * -1;
  }
}
