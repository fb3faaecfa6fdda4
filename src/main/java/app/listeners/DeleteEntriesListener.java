package app.listeners;

import android.app.Activity;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;
import android.view.View;

import com.security.protector.applocker.AppListViewPage;
import com.security.protector.applocker.R;

import app.manager.database.AppDatabase;
import app.ads.loader.AdHelper;

/**
 * Confirm handler that deletes every row of the page's table that matches its mode, then refreshes
 * the list and notifies others of the change.
 */
public class DeleteEntriesListener implements DialogInterface.OnClickListener {
    public final AppListViewPage page;
    public DeleteEntriesListener(AppListViewPage page) {
        this.page = page;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        SQLiteOpenHelper dbHelper = new AppDatabase.DatabaseHelper(page.activity);

        // Mode 1 filters by password id and mode 2 by profile id; any other mode leaves the clause
        // null, which deletes every row in the table.
        String whereClause = null;
        if (page.mode == 1) {
            whereClause = "password_id=" + page.passwordId;

        } else if (page.mode == 2) {
            whereClause = "id=" + page.profileId;
        }

        int count = 0;
        try {
            // An SQLite failure is treated as zero rows deleted, so the cached list is left as it
            // was.
            count = dbHelper.getWritableDatabase().delete(page.tableName, whereClause, null);
        } catch(SQLiteException e) {
            count = 0;
        }

        // The in-memory list is cleared only when rows were actually removed, keeping the cache in
        // step with the table.
        if(count != 0) {
            page.apps.clear();
            page.adapter.notifyDataSetChanged();
        }
        dbHelper.close();
        // An empty list shows the tab description instead, even when nothing was deleted.
        if(page.apps.size() == 0){
            page.setTabDescVisibility(View.VISIBLE);
        }

        if(page.mode == 1) {
            AdHelper.sendServiceUpdate(page.activity, "EXTRA_LOAD_LOCKABLE_OBJLIST");
            if(page.passwordId != -1) {
                page.activity.setResult(Activity.RESULT_OK);
            }
        } else if(page.mode == 0) {
            AdHelper.sendServiceUpdate(page.activity, "EXTRA_LOAD_SCREEN_lOCK_LIST");
        } else if(page.mode == 2) {
            page.activity.setResult(Activity.RESULT_OK, page.activity.getIntent());
            long current = PreferenceManager.getDefaultSharedPreferences(page.activity)
                    .getLong(page.activity.getString(R.string.pref_key_current_profile), 0L);
            // A reload is only requested when the edited profile is the one currently active.
            if(current == page.profileId) {
                AdHelper.sendServiceUpdate(page.activity, "EXTRA_LOAD_LOCKABLE_OBJLIST");
            }
        }
    }
}
