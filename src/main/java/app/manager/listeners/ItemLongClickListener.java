/*
 * Stores the held row's AppInfo in info and shows a plain list dialog titled with the app name,
 * since the checked index is -1. The chosen index comes back through DialogHost.ItemCallback.
 */
package app.manager.listeners;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;

import com.security.protector.applocker.R;
import com.security.protector.applocker.appmanager.AppManagerActivity;

/**
 * Opens the item menu of the held app (app_manager_item_menu_array): 0 uninstalls it, 1 shows its
 * system app info page.
 */
public class ItemLongClickListener implements AdapterView.OnItemLongClickListener, DialogHost.ItemCallback {
  public final AppManagerActivity activity;
  public AppManagerActivity.AppInfo info;

  public ItemLongClickListener(AppManagerActivity appManagerActivity) {
    activity = appManagerActivity;
  }

  @Override
  public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
    // info is overwritten on each long press, and onItemSelected reads it later, so the dialog
    // acts on the app held last.
    info = activity.mAdapter.getItem(position);
    new DialogHost(this).show(activity, info.appName, activity.getResources().getTextArray(R.array.app_manager_item_menu_array), -1);
    return true;
  }

  @Override
  public void onItemSelected(int which) {
    // Indexes other than 0 and 1 do nothing.
    if(which == 0) {
      activity.uninstallApp(info);
    } else if(which == 1) {
      activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + info.packageName)));
    }
  }
}
