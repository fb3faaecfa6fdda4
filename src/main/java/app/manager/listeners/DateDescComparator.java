/*
 * Compares AppManagerActivity.AppInfo items so that the highest runCount sorts first.
 */
package app.manager.listeners;

import com.security.protector.applocker.appmanager.AppManagerActivity;

import java.util.Comparator;

public class DateDescComparator implements Comparator {
  public final AppManagerActivity activity;

  public DateDescComparator(AppManagerActivity appManagerActivity) {
    activity = appManagerActivity;
  }

  @Override
  public int compare(Object first, Object second) {
    int order = ((AppManagerActivity.AppInfo)first).runCount < ((AppManagerActivity.AppInfo)second).runCount ? -1 : (((AppManagerActivity.AppInfo)first).runCount == ((AppManagerActivity.AppInfo)second).runCount ? 0 : 1);
    // Flipping the sign reverses the ascending result: counts 3 and 7 give -1, which is returned
    // as 1, so the item with 7 sorts first.
    if(order != 0) {
      return order * -1;
    }

    return order;
  }
}
