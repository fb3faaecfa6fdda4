/*
 * Handles a tap in the app manager list. It takes the tapped AppInfo from the activity's adapter
 * and asks the package manager for that package's launch intent. Only when an intent exists does
 * it raise runCount, write the count to the matching row of the apps table and start the app.
 */
package app.manager.listeners;

import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.security.protector.applocker.R;
import com.security.protector.applocker.appmanager.AppManagerActivity;

import app.manager.database.AppDatabase;

/**
 * Opens the tapped app and counts the launch in its run_count, which the launch-count sorts use.
 */
public class ItemClickListener implements AdapterView.OnItemClickListener {
  public final AppManagerActivity activity;

  public ItemClickListener(AppManagerActivity appManagerActivity) {
    activity = appManagerActivity;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    AppManagerActivity.AppInfo info = activity.mAdapter.getItem(position);
    Intent intent = activity.getPackageManager().getLaunchIntentForPackage(info.packageName);
    // Apps without a launcher screen cannot be opened from here.
    if(intent == null) {
      Toast.makeText(activity, R.string.toast_msg_app_cannot_be_opened, Toast.LENGTH_SHORT).show();
      return;
    }

    // The count is raised on the adapter's own AppInfo before the write, so the list and the table
    // hold the same value; for example, 4 becomes 5 in both.
    info.runCount++;
    AppDatabase.DatabaseHelper helper = new AppDatabase.DatabaseHelper(activity);
    ContentValues values = new ContentValues();
    values.put("run_count", info.runCount);
    // Only the row whose package column equals the package name is updated; if no row matches,
    // nothing is written but the in-memory count has still risen.
    helper.getWritableDatabase().update("apps", values, "package=?", new String[]{info.packageName});
    helper.close();

    activity.startActivity(intent);
  }
}
