/*
 * Saves a new profile name typed into the rename dialog. The main profile (mode 0) keeps its name
 * in the default preferences, and other profiles keep it in the "name" column of their "profiles"
 * row. Only when the save reports a change do the in-memory entry and the adapter take the new
 * name.
 */
package app.ui.listeners;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.security.protector.applocker.R;
import com.security.protector.applocker.preference.ProfilesMainActivity;

import app.manager.database.AppDatabase;
import app.util.PreferenceHelper;

public class ProfileNameSaveListener implements DialogInterface.OnClickListener
{
    public final EditText nameInput;
    public final ProfilesMainActivity.ProfileEntry profile;
    public final int mode;
    public final ProfileMenuClickListener parent;
    public final ProfilesMainActivity activity;

    public ProfileNameSaveListener(ProfilesMainActivity activity,
                                   ProfileMenuClickListener parent, EditText nameInput,
                                   int mode, ProfilesMainActivity.ProfileEntry profile)
    {
        this.parent = parent;
        this.nameInput = nameInput;
        this.mode = mode;
        this.profile = profile;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // The text is saved as-is. No check is made, so an empty name is stored too.
        String name = this.nameInput.getText().toString();
        int count = 0;

        // The main profile's name lives in the preferences, the others in the database.
        if (mode == 0) {
            PreferenceManager.getDefaultSharedPreferences(this.activity.getApplicationContext()).edit().
                    putString(activity.getString(R.string.pref_key_main_profile_name),
                            name).commit();
            // The result of commit() is not checked, so this path always counts one change.
            ++count;
        }
        else {
            Context appContext = this.activity.getApplicationContext();

            SQLiteOpenHelper dbHelper = new AppDatabase.DatabaseHelper(appContext);
            SQLiteDatabase database = dbHelper.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put("name", name);

            String where = PreferenceHelper.newBuilder("id=")
                    .append(this.profile.id).toString();

            // update returns the number of rows matched by "id=<id>". For example, "id=3" gives 1
            // when that profile exists and 0 otherwise, and that count gates the in-memory update
            // below.
            count = database.update("profiles", values, where, null);

            dbHelper.close();
        }

        if (count > 0) {
            this.profile.name = name;
            this.parent.host.adapter.notifyDataSetChanged();
        }
    }
}
