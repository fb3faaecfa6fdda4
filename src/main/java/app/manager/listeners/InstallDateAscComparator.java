/*
 * Sorts AppManagerActivity.AppInfo items by the natural compareTo order of installDate, smallest
 * first. A null installDate on the first argument throws NullPointerException.
 */
package app.manager.listeners;

import com.security.protector.applocker.appmanager.AppManagerActivity;

import java.util.Comparator;

public class InstallDateAscComparator implements Comparator {
  public final AppManagerActivity activity;

  public InstallDateAscComparator(AppManagerActivity appManagerActivity) {
    activity = appManagerActivity;
  }

  @Override
  public int compare(Object first, Object second) {
    return ((AppManagerActivity.AppInfo)first).installDate.compareTo(((AppManagerActivity.AppInfo)second).installDate);
  }
}
