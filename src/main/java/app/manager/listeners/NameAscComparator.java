/*
 * A raw Comparator over AppInfo: it casts both arguments and returns compareToIgnoreCase of their
 * appName values, so "apple" comes before "Banana".
 */
package app.manager.listeners;

import com.security.protector.applocker.appmanager.AppManagerActivity;

import java.util.Comparator;

/**
 * Orders apps by appName, A to Z, ignoring case.
 */
public class NameAscComparator implements Comparator {
  public final AppManagerActivity activity;

  public NameAscComparator(AppManagerActivity appManagerActivity) {
    activity = appManagerActivity;
  }

  @Override
  public int compare(Object first, Object second) {
    // An argument that is not an AppInfo throws ClassCastException.
    return ((AppManagerActivity.AppInfo)first).appName.compareToIgnoreCase(((AppManagerActivity.AppInfo)second).appName);
  }
}
