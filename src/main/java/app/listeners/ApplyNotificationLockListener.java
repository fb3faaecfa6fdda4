/*
 * Flips the notification-lock flag for the apps on a list page when a dialog button is clicked.
 * The target state is the inverse of the clicked item's flag, and it is written to the page's
 * table one app at a time. Only apps whose update touched at least one row get their cached flag
 * changed and their package collected. After one adapter refresh, the collected packages go to
 * AdHelper; in mode 2 this happens only when the page's profile is the current one.
 */
package app.listeners;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;

import com.security.protector.applocker.AppListViewPage;
import com.security.protector.applocker.R;

import app.manager.database.AppDatabase;
import app.ads.loader.AdHelper;

import java.util.ArrayList;
import java.util.List;

public class ApplyNotificationLockListener implements DialogInterface.OnClickListener {
    public final NotificationLockLongClickListener adapterOwner;
    public final AppInfoCache.AppInfo item;
    public final AppListViewPage page;
    public ApplyNotificationLockListener(AppListViewPage page, NotificationLockLongClickListener adapter, AppInfoCache.AppInfo item) {
        this.adapterOwner = adapter;
        this.item = item;
        this.page = page;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The clicked item sets the target for the whole list: if it was locked, the listed apps
        // are unlocked, and the reverse.
        boolean newLockState = !item.notificationLocked;
        // Update database
        SQLiteOpenHelper dbHelper = new AppDatabase.DatabaseHelper(page.activity);
        int updateCount;
        ContentValues values = new ContentValues();
        List<String> changedPackages = new ArrayList<>();
        for(int i=0; i<page.apps.size(); i++) {
            AppInfoCache.AppInfo info = page.apps.get(i);
            // Apps already in the target state are skipped, so they never reach the database or
            // changedPackages.
            if(info.notificationLocked != newLockState) {
                updateCount = 0;
                // In any mode other than 1 or 2, updateCount stays 0, so nothing is changed or
                // collected.
                if(page.mode == 1) {
                    values.put("notification_lock", newLockState);
                    updateCount = dbHelper.getWritableDatabase()
                            .update(page.tableName, values, "package='" + info.packageName + "'", null);
                } else if(page.mode == 2) {
                    values.put("notification_lock", newLockState);
                    updateCount = dbHelper.getWritableDatabase()
                            .update(page.tableName, values, "package='" + info.packageName + "'"+ " and id=" + page.profileId, null);
                }
                // A zero count, such as when no row exists for the package, leaves the cached flag
                // as it was so it keeps matching the table.
                if(updateCount > 0) {
                    // Update successful, we should also update the cached change.
                    info.notificationLocked = newLockState;
                    changedPackages.add(info.packageName);
                }
            }
        }
        dbHelper.close();
        // The adapter is refreshed once, after the loop and after the helper is closed.
        adapterOwner.adapter.notifyDataSetChanged();

        if(page.mode == 1) {
            AdHelper.setNotificationLockPackages(page.activity, changedPackages.toArray(new String[changedPackages.size()]), newLockState);
        } else if(page.mode == 2) {
            // The stored current profile defaults to 0 when unset, so a page whose profileId is 0
            // counts as current in that case.
            long current = PreferenceManager.getDefaultSharedPreferences(page.activity)
                    .getLong(page.activity.getString(R.string.pref_key_current_profile), 0L);
            if(current == page.profileId) {
                AdHelper.setNotificationLockPackages(page.activity, changedPackages.toArray(new String[changedPackages.size()]), newLockState);
            }
        }
    }
}
