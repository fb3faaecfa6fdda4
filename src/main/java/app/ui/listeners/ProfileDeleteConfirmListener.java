/*
 * Deletes one profile after the user confirms. Its row is removed from the "profiles" table by id,
 * and only if a row went is it dropped from the activity's list. If the profile was active, the
 * current-profile preference resets to 0, the first listed profile is marked active, and the
 * service is told to reload its lockable list. The lists are then redrawn and RESULT_OK is set.
 */
package app.ui.listeners;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;

import com.security.protector.applocker.R;
import com.security.protector.applocker.preference.ProfilesMainActivity;

import app.ads.loader.AdHelper;
import app.manager.database.AppDatabase;
import app.util.PreferenceHelper;

public class ProfileDeleteConfirmListener implements DialogInterface.OnClickListener
{
    public final ProfilesMainActivity activity;
    public final ProfileMenuClickListener parent;
    public final ProfilesMainActivity.ProfileEntry profile;

    public ProfileDeleteConfirmListener(ProfilesMainActivity activity, ProfileMenuClickListener parent,
                                        ProfilesMainActivity.ProfileEntry profile)
    {
        this.parent = parent;
        this.profile = profile;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        Context appContext = this.activity.getApplicationContext();

        SQLiteOpenHelper dbHelper = new AppDatabase.DatabaseHelper(appContext);

        String where = PreferenceHelper.newBuilder("id=")
                .append(this.profile.id).toString();
        int count = 0;

        try {
            // On a database error count stays 0, so the list keeps the entry.
            count = dbHelper.getWritableDatabase().delete("profiles", where, null);
        }
        catch (SQLiteException ignored) {}

        if (count != 0)
            this.activity.profiles.remove(this.profile);

        dbHelper.close();

        // Deleting the active profile falls back to the first one.
        if (this.profile.active) {
            SharedPreferences prefs =
                    PreferenceManager.getDefaultSharedPreferences(this.activity.getApplicationContext());
            prefs.edit().putLong(this.activity.getString(R.string.pref_key_current_profile),
                    0L).commit();

            // Marking the first list entry active matches the 0 just stored as the current
            // profile.
            this.activity.profiles.get(0).active = true;

            AdHelper.sendServiceUpdate(this.activity, "EXTRA_LOAD_LOCKABLE_OBJLIST");
        }

        this.parent.host.adapter.notifyDataSetChanged();
        this.activity.refreshList();
        this.activity.setResult(Activity.RESULT_OK);
    }
}
