package app.manager.listeners;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.security.protector.applocker.R;
import com.security.protector.applocker.appmanager.AppManagerActivity;

/**
 * Saves the chosen sort order (its index in app_manager_sort_array), sorts the list by it and
 * closes the dialog.
 */
public class SortChoiceListener implements DialogInterface.OnClickListener {
  public final AppManagerActivity activity;
  public final SharedPreferences pref;

  public SortChoiceListener(AppManagerActivity appManagerActivity, SharedPreferences pref) {
    activity = appManagerActivity;
    this.pref = pref;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // commit() writes at once on this thread, storing the index which, before the list is sorted
    // by it.
    pref.edit().putInt(activity.getString(R.string.pref_key_app_manager_sort), which).commit();
    activity.sortApps(which);
    dialog.dismiss();
  }
}
