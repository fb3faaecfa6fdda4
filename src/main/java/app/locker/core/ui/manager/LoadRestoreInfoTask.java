package app.locker.core.ui.manager;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;

import com.security.protector.applocker.appmanager.AppManagerBackupActivity;
import com.security.protector.applocker.appmanager.AppManagerRestoreActivity;

import app.lockscreen.ViewUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Background pass that reads every APK in the backup folder into a RestoreItem, with its installed
 * state, and hands the sorted items to the restore list on the UI thread.
 */
public class LoadRestoreInfoTask implements Runnable {
  public final AppManagerRestoreActivity activity;
  public final Handler handler;
  public final ProgressBar progressBar;

  public LoadRestoreInfoTask(AppManagerRestoreActivity appManagerRestoreActivity
                             , Handler handler
                             , ProgressBar progressBar) {
    super();
    activity = appManagerRestoreActivity;
    this.handler = handler;
    this.progressBar = progressBar;
  }

  /**
   * Runs off the UI thread. The shared list and the views are touched only by ShowItemsTask, which
   * is posted through handler.
   */
  @Override
  public void run() {
    List<AppManagerRestoreActivity.RestoreItem> items = new ArrayList<>();
    PackageManager pm = activity.getPackageManager();
    // listFiles returns null when the folder is missing or unreadable. An empty list is then still
    // posted, so the progress bar is hidden anyway.
    File[] files = new File(AppManagerBackupActivity.backupDirectory).listFiles();
    if(files != null) {
      for(File file : files) {
        // The screen was closed: the rest is not read and nothing is shown.
        if(activity.finished) {
          return;
        }
        // Only plain files ending in ".apk", in any letter case, are read. Folders are skipped.
        if(!file.isFile() || !file.getName().toLowerCase().endsWith(".apk")) {
          continue;
        }

        AppManagerRestoreActivity.RestoreItem item = new AppManagerRestoreActivity.RestoreItem();
        item.sourceDir = file.getPath();
        item.size = file.length();
        PackageInfo packageInfo = null;
        // A failing parse leaves packageInfo null, and the file-name path below is taken.
        try {
          packageInfo = pm.getPackageArchiveInfo(item.sourceDir, 0);
        }
        catch(Exception e) {
        }
        if(packageInfo != null && packageInfo.applicationInfo != null) {
          // The label and icon are read from the archive itself.
          packageInfo.applicationInfo.sourceDir = item.sourceDir;
          packageInfo.applicationInfo.publicSourceDir = item.sourceDir;
          item.packageName = packageInfo.packageName;
          item.name = packageInfo.applicationInfo.loadLabel(pm).toString();
          item.version = (packageInfo.versionName != null) ? packageInfo.versionName : "";
          try {
            // An icon too large to load leaves item.icon unset. The item is still listed.
            item.icon = packageInfo.applicationInfo.loadIcon(pm);
          }
          catch(OutOfMemoryError e) {
          }
        } else {
          // An archive that cannot be parsed is described by its file name, which backupPackage
          // writes as "name(package)(versionCode).apk".
          String fileName = file.getName();
          int open = fileName.indexOf("(");
          int close = fileName.indexOf(")");
          item.name = (open > 0) ? fileName.substring(0, open) : fileName;
          // Example: "Maps(com.x.y)(12).apk" gives the name "Maps" and the package "com.x.y". A
          // name without "(" keeps the whole file name and an empty package.
          item.packageName = (open >= 0 && close > open) ? fileName.substring(open + 1, close) : "";
          item.version = "";
        }
        // State 1 marks an installed package. RestoreSortComparator puts state 0 first.
        item.state = ViewUtils.isPackageInstalled(activity, item.packageName) ? 1 : 0;
        items.add(item);
      }
    }

    // Sorting is done here, off the UI thread, so the UI thread only swaps the lists.
    Collections.sort(items, new RestoreSortComparator(activity));
    handler.post(new ShowItemsTask(items));
  }

  /**
   * Runs on the UI thread: refills the shared list, redraws it and hides the progress bar, which
   * enables the delete menu.
   */
  public class ShowItemsTask implements Runnable {
    public final List<AppManagerRestoreActivity.RestoreItem> items;

    public ShowItemsTask(List<AppManagerRestoreActivity.RestoreItem> items) {
      this.items = items;
    }

    /**
     * Checked again because the screen may have closed between the post and this run.
     */
    @Override
    public void run() {
      if(activity.finished) {
        return;
      }
      // Cleared first, so a screen created again does not list its backups twice.
      synchronized(AppManagerRestoreActivity.restoreItems) {
        AppManagerRestoreActivity.restoreItems.clear();
        AppManagerRestoreActivity.restoreItems.addAll(items);
      }
      activity.adapter.notifyDataSetChanged();
      progressBar.setVisibility(View.GONE);
    }
  }
}
