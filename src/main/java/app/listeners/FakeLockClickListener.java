/*
 * Toggles the fake-lock flag of one app row in an AppListViewPage. The row is found through the
 * Integer index in the clicked view's tag. The new flag is copied to every page entry with the
 * same package before the adapter refreshes. The flag is then written to the page's table and
 * passed to AdHelper.setFakeLockPackages. In mode 2 the write is limited to the page's profile,
 * and AdHelper is called only for the current profile. Turning the lock on also opens an
 * explanation dialog unless the user opted out.
 */
package app.listeners;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.security.protector.applocker.AppListViewPage;
import com.security.protector.applocker.R;

import app.manager.database.AppDatabase;

import app.ads.loader.AdHelper;

public class FakeLockClickListener implements View.OnClickListener {
    public final AppListViewPage.AppListAdapter adapter;
    public final AppListViewPage page;

    public FakeLockClickListener(AppListViewPage page, AppListViewPage.AppListAdapter adapter) {
        this.adapter = adapter;
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        boolean fakeLocked;
        // The view's tag must be an Integer index into adapter.apps.
        AppInfoCache.AppEntry entry = adapter.apps.get((Integer) v.getTag());
        fakeLocked = !entry.fakeLocked;
        // page.apps can hold the same package more than once, and every copy gets the same flag.
        for (int i = 0; i < this.page.apps.size(); ++i) {
            AppInfoCache.AppEntry e = this.page.apps.get(i);
            if (entry.packageName.equals(e.packageName)) {
                e.fakeLocked = fakeLocked;
            }
        }

        adapter.notifyDataSetChanged();
        SQLiteOpenHelper databaseHelper = new AppDatabase.DatabaseHelper(this.page.activity);
        ContentValues values = new ContentValues();
        // Modes other than 1 and 2 write nothing, but the dialog below can still appear.
        if (this.page.mode == 1) {
            values.put("fake_lock", entry.fakeLocked);
            databaseHelper.getWritableDatabase().update(this.page.tableName, values, "package='" + entry.packageName + "'", null);
            AdHelper.setFakeLockPackages(this.page.activity, new String[]{entry.packageName}, entry.fakeLocked);
        } else if (this.page.mode == 2) {
            values.put("fake_lock", entry.fakeLocked);
            databaseHelper.getWritableDatabase().update(this.page.tableName, values, "package='" + entry.packageName + "' and id=" + this.page.profileId, null);
            // The default of 0 stands for no stored current profile; AdHelper is told only when
            // this page's profile is the one in use.
            if (PreferenceManager.getDefaultSharedPreferences(this.page.activity).getLong(this.page.activity.getString(R.string.pref_key_current_profile), 0) == this.page.profileId) {
                AdHelper.setFakeLockPackages(this.page.activity, new String[]{entry.packageName}, entry.fakeLocked);
            }
        }
        // A helper is opened per click and closed right after the update.
        databaseHelper.close();
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.page.activity);
        // The dialog shows by default until this preference is stored as false.
        boolean show = sharedPreferences.getBoolean(this.page.activity.getString(R.string.pref_key_show_fake_lock_desc), true);
        if (entry.fakeLocked && show) {
            Dialog dialog = new Dialog(this.page.activity, R.style.SAProtectorDialogThemeMinWidth);
            LayoutInflater inflater = (LayoutInflater)this.page.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.fake_lock_desc, null);
            ((TextView)view.findViewById(R.id.fake_lock_desc3_textview)).setText(String.format(this.page.activity.getString(R.string.dialog_msg_fake_lock_desc3), this.page.activity.getString(R.string.dialog_ok)));
            // The OK button's listener is handed the page, this listener, the opt-out checkbox,
            // the preferences and the dialog.
            view.findViewById(R.id.fake_lock_ok_btn)
                    .setOnClickListener(new FakeLockDialogClickListener(this.page, this, (CheckBox)view.findViewById(R.id.fake_lock_do_not_show_checkbox), sharedPreferences, dialog));

            dialog.setContentView(view);
            dialog.show();
        }

    }
}
