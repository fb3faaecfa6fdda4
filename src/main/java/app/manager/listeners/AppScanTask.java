/*
 * Scans a list of installed applications on whatever thread runs it, inserting one row per app
 * into the apps table and saving the app's icon when the insert succeeds. After each app it posts
 * a ProgressUpdateTask to the handler. After the last app it posts ScanFinishTask and closes its
 * own database helper.
 */
package app.manager.listeners;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;

import app.manager.database.AppDatabase;
import com.security.protector.applocker.appmanager.AppManagerActivity;

import java.util.ArrayList;
import java.util.List;

public class AppScanTask implements Runnable {
  public final AppManagerActivity activity;
  public final List apps;
  public final Handler handler;
  public final ProgressDialog progressDialog;

  public AppScanTask(AppManagerActivity appManagerActivity
                     , List appList
                     , Handler handler
                     , ProgressDialog progressDialog) {
    super();
    activity = appManagerActivity;
    apps = appList;
    this.handler = handler;
    this.progressDialog = progressDialog;
  }

  @Override
  public void run() {
    AppDatabase.DatabaseHelper helper = new AppDatabase.DatabaseHelper(activity);
    PackageManager packageManager = activity.getPackageManager();
    // Shared with every posted ProgressUpdateTask. Each index is added at position 0, so get(0)
    // returns the newest index when a task runs, for example 2 after the third app.
    ArrayList progress = new ArrayList();
    int i;
    for(i = 0; i < apps.size(); ++i) {
      ApplicationInfo info = (ApplicationInfo)apps.get(i);

      // A failed lookup or any other exception skips only that app; progress is still posted for
      // it.
      try {
        PackageInfo packageInfo = packageManager.getPackageInfo(info.packageName, 0);
        ContentValues values = activity.buildContentValues(packageManager, info, packageInfo);
        // insert returns -1 on failure, such as a package already stored under the UNIQUE package
        // column, and then no icon is saved.
        if(helper.getWritableDatabase().insert("apps", null, values) != -1) {
          activity.saveIcon(packageManager, info);
        }
      }
      catch(Exception e) {
      }

      progress.add(0, i);
      handler.post(new ProgressUpdateTask(AppScanTask.this, progressDialog, progress));
    }

    handler.post(new ScanFinishTask(AppScanTask.this, progressDialog));
    helper.close();

  }
}
