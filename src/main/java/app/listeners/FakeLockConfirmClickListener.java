/*
 * Applies a confirmed bulk fake-lock change. Every app on the list page is set to the opposite of
 * the long-pressed entry's fakeLocked state, first in the database table the page names and then
 * in memory. The page's mode picks the row filter: mode 1 matches by package alone, and mode 2
 * also matches the page's profileId. Only rows the database actually updated change in memory and
 * are collected. That package list then goes to AdHelper.setFakeLockPackages, and in mode 2 only
 * when the page's profile is the current one.
 */
package app.listeners;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;

import com.security.protector.applocker.AppListViewPage;
import com.security.protector.applocker.R;

import app.manager.database.AppDatabase;
import app.ads.loader.AdHelper;

import java.util.ArrayList;

public class FakeLockConfirmClickListener implements DialogInterface.OnClickListener {
    public final AppLongClickListener listener;
    public final AppInfoCache.AppEntry info;
    public final AppListViewPage listPage;

    public FakeLockConfirmClickListener(AppListViewPage listPage, AppLongClickListener listener, AppInfoCache.AppEntry info) {
        this.listener = listener;
        this.info = info;
        this.listPage = listPage;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Example: long-pressing an entry whose fakeLocked is true gives a target of false, so
        // every entry still true is switched off and entries already false are skipped.
        boolean fakeLock = !info.fakeLocked;

        Activity context = listPage.activity;
        SQLiteOpenHelper databaseHelper = new AppDatabase.DatabaseHelper(context);

        // One ContentValues object serves every update; each put replaces the same fake_lock key
        // with the same value.
        ContentValues values = new ContentValues();

        ArrayList<String> packageList = new ArrayList<String>();

        for (int i = 0; i < listPage.apps.size(); i++) {
            AppInfoCache.AppEntry entry = listPage.apps.get(i);

            if (entry.fakeLocked != fakeLock) {
                int rowCount = 0;

                // A mode other than 1 or 2 leaves rowCount at 0, so nothing is written or changed
                // for that entry.
                switch (listPage.mode) {
                    case 1: {
                        values.put("fake_lock", fakeLock);
                        rowCount = databaseHelper.getWritableDatabase().update(listPage.tableName, values, "package=?", new String[]{entry.packageName});
                        break;
                    }

                    case 2: {
                        values.put("fake_lock", fakeLock);
                        rowCount = databaseHelper.getWritableDatabase().update(listPage.tableName, values, "package=? and " + "id=" + listPage.profileId, new String[]{entry.packageName});
                        break;
                    }
                }

                // A zero count means no row matched, so the in-memory flag stays as it was and the
                // package is not reported.
                if (rowCount > 0) {
                    entry.fakeLocked = fakeLock;
                    packageList.add(entry.packageName);
                }
            }
        }

        // Closed only after the whole loop, because every update goes through this helper's
        // writable database.
        databaseHelper.close();
        listener.holder.notifyDataSetChanged();

        switch (listPage.mode) {
            case 1: {
                // The list can be empty when no row changed; it is passed on anyway.
                AdHelper.setFakeLockPackages(listPage.activity, packageList.toArray(new String[packageList.size()]), fakeLock);
                break;
            }

            case 2: {
                // With no stored current profile this reads 0.
                long currentProfileId = PreferenceManager.getDefaultSharedPreferences(listPage.activity).getLong(listPage.activity.getString(R.string.pref_key_current_profile), 0);

                // Only the active profile is applied right away
                if (currentProfileId == listPage.profileId) {
                    AdHelper.setFakeLockPackages(listPage.activity, packageList.toArray(new String[packageList.size()]), fakeLock);
                }

                break;
            }
        }
    }
}
