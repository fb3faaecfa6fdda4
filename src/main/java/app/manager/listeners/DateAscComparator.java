/*
 * Compares AppManagerActivity.AppInfo items passed in as raw Objects and cast, so any other
 * element type throws ClassCastException.
 */
package app.manager.listeners;

import com.security.protector.applocker.appmanager.AppManagerActivity;

import java.util.Comparator;

/**
 * Orders apps by runCount ascending; equal counts give 0.
 */
public class DateAscComparator implements Comparator {
  public final AppManagerActivity activity;

  public DateAscComparator(AppManagerActivity appManagerActivity) {
    activity = appManagerActivity;
  }

  @Override
  public int compare(Object first, Object second) {
    // Uses comparisons rather than subtraction; for example, 3 against 7 yields -1.
    return ((AppManagerActivity.AppInfo)first).runCount < ((AppManagerActivity.AppInfo)second).runCount ? -1 : (((AppManagerActivity.AppInfo)first).runCount == ((AppManagerActivity.AppInfo)second).runCount ? 0 : 1);
  }
}
