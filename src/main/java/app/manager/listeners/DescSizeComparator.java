/*
 * Compares AppManagerActivity.AppInfo items so that the largest size sorts first.
 */
package app.manager.listeners;

import com.security.protector.applocker.appmanager.AppManagerActivity;

import java.util.Comparator;

public class DescSizeComparator implements Comparator {
  public final AppManagerActivity activity;

  public DescSizeComparator(AppManagerActivity appManagerActivity) {
    activity = appManagerActivity;
  }

  @Override
  public int compare(Object first, Object second) {
    int order = ((AppManagerActivity.AppInfo)first).size < ((AppManagerActivity.AppInfo)second).size ? -1 : (((AppManagerActivity.AppInfo)first).size == ((AppManagerActivity.AppInfo)second).size ? 0 : 1);
    // Negating the ascending result reverses it: sizes 10 and 40 give -1, which is returned as 1,
    // so 40 comes first.
    if(order != 0) {
      return order * -1;
    }

    return order;
  }
}
