/*
 * A raw Comparator over AppInfo that negates the case-insensitive appName comparison, so "Banana"
 * comes before "apple".
 */
package app.manager.listeners;

import com.security.protector.applocker.appmanager.AppManagerActivity;

import java.util.Comparator;

/**
 * Orders apps by appName, Z to A, ignoring case.
 */
public class NameDescComparator implements Comparator {
  public final AppManagerActivity activity;

  public NameDescComparator(AppManagerActivity appManagerActivity) {
    activity = appManagerActivity;
  }

  @Override
  public int compare(Object first, Object second) {
    // Multiplying by -1 flips the sign of the result, and equal names still give 0.
    return ((AppManagerActivity.AppInfo)first).appName.compareToIgnoreCase(((AppManagerActivity.AppInfo)second).appName) * -1;
  }
}
