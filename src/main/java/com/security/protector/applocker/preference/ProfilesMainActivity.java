package com.security.protector.applocker.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.security.protector.applocker.BaseActivity;
import com.security.protector.applocker.R;

import app.ads.loader.AdHelper;
import app.ads2.DialogLayoutBuilder;
import app.manager.database.AppDatabase;
import app.ui.listeners.ProfileItemClickListener;
import app.ui.listeners.ProfileNewClickListener;
import app.ui.listeners.ProfileOwner;

import java.util.ArrayList;
import java.util.List;

/**
 * Lock profiles: each profile is its own list of locked apps. The main profile (id 0) is the
 * ordinary lock list in the "running" table, with its name in pref_key_main_profile_name; the
 * others are rows of the "profiles" table, one per app. pref_key_current_profile holds the active
 * one. With EXTRA_IS_DIALOG (from the lock screen) only a chooser dialog is shown.
 */
public class ProfilesMainActivity extends BaseActivity implements DialogInterface.OnClickListener, DialogInterface.OnDismissListener
{
    /**
     * The adapter shares this list, so refreshList changes it in place rather than replacing it.
     */
    public List<ProfileEntry> profiles;
    public ProfileAdapter adapter;
    public ListView listView;
    /**
     * Set once the change confirmation was answered, so it is not asked again on this screen.
     */
    public boolean profileDialogShown;

    public static class ProfileEntry
    {
        public long id;
        public String name;
        public boolean active;

        @Override
        public String toString()
        {
            return name;
        }
    }

    /**
     * Shows each profile's name, checked when it is the active one.
     */
    public class ProfileAdapter extends ArrayAdapter<ProfileEntry>
    {
        public ProfileAdapter(Context context, List<ProfileEntry> objects)
        {
            super(context, android.R.layout.simple_list_item_checked, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            CheckedTextView view = (CheckedTextView) super.getView(position, convertView, parent);
            // The check comes from the entry, not from the ListView's choice mode, so only the
            // active profile is marked.
            view.setChecked(getItem(position).active);
            return view;
        }
    }

    /**
     * The main profile first, then the others in the order they were created.
     */
    public static List<ProfileEntry> loadProfiles(Context context)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // 0 when no profile was ever chosen, which makes the main profile active.
        long current = prefs.getLong(context.getString(R.string.pref_key_current_profile), 0L);
        ArrayList<ProfileEntry> list = new ArrayList<ProfileEntry>();

        ProfileEntry main = new ProfileEntry();
        main.id = 0L;
        main.name = prefs.getString(context.getString(R.string.pref_key_main_profile_name), context.getString(R.string.profile_main_profile_name));
        main.active = current == 0L;
        list.add(main);

        SQLiteOpenHelper helper = new AppDatabase.DatabaseHelper(context);
        // Distinct over id and name, ordered by id. A profile whose rows carry two names comes
        // back twice, side by side, and the check below keeps the first. A row with id 0 is folded
        // into the main profile, because the first comparison is against the main profile.
        Cursor cursor = helper.getReadableDatabase().query(true, "profiles", new String[]{"id", "name"}, null, null, null, null, "id", null);
        while (cursor.moveToNext()) {
            long id = cursor.getLong(0);
            // One entry per id, even if its rows disagree on the name.
            if (id == list.get(list.size() - 1).id) {
                continue;
            }
            ProfileEntry profile = new ProfileEntry();
            profile.id = id;
            profile.name = cursor.getString(1);
            // When the saved id has no rows left, no entry is active.
            profile.active = current == id;
            list.add(profile);
        }
        cursor.close();
        // Each call opens and closes its own helper.
        helper.close();
        return list;
    }

    /**
     * The main profile always exists; another one exists while it has rows.
     */
    public static boolean profileExists(Context context, long id)
    {
        // Id 0 needs no row in the table.
        if (id == 0L) {
            return true;
        }
        SQLiteOpenHelper helper = new AppDatabase.DatabaseHelper(context);
        Cursor cursor = helper.getReadableDatabase().query("profiles", new String[]{"id"}, "id=?", new String[]{String.valueOf(id)}, null, null, null);
        boolean exists = cursor.getCount() > 0;
        cursor.close();
        helper.close();
        return exists;
    }

    /**
     * The number of profiles besides the main one.
     */
    public static int getProfileCount(Context context)
    {
        // Never below 0, because loadProfiles always contains the main profile.
        return loadProfiles(context).size() - 1;
    }

    /**
     * Makes the profile the active one and has the lock service reload its lock list.
     */
    public static void applyProfile(Context context, long id, String name)
    {
        // commit writes before the reload request below is sent, so the reload sees the new id.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putLong(context.getString(R.string.pref_key_current_profile), id).commit();
        AdHelper.sendServiceUpdate(context, "EXTRA_LOAD_LOCKABLE_OBJLIST");
        Toast.makeText(context, context.getString(R.string.toast_msg_profile_changed, name), Toast.LENGTH_SHORT).show();
    }

    public void openProfile(ProfileEntry profile)
    {
        for (ProfileEntry entry : profiles) {
            // Compared by identity, so only the picked entry ends up active.
            entry.active = entry == profile;
        }
        applyProfile(this, profile.id, profile.name);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // The caller gets RESULT_OK whenever the active profile changed.
        setResult(RESULT_OK);
    }

    public void showNameDialog(EditText nameEdit, DialogInterface.OnClickListener listener)
    {
        DialogLayoutBuilder builder = new DialogLayoutBuilder(this);
        nameEdit.setSingleLine(true);
        builder.addContentView(nameEdit);
        new AlertDialog.Builder(this)
                .setTitle(R.string.dialog_title_profile_name)
                .setView(builder.rootLayout)
                .setPositiveButton(R.string.dialog_ok, listener)
                .setNegativeButton(R.string.dialog_cancel, null)
                .show();
    }

    /**
     * Reads the profiles again, e.g. after the app list of one was edited.
     */
    public void refreshList()
    {
        // Changed in place, because the adapter holds this same list.
        profiles.clear();
        profiles.addAll(loadProfiles(this));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        boolean isDialog = getIntent().getBooleanExtra("EXTRA_IS_DIALOG", false);
        // The theme is set before super.onCreate, so the activity is created with it.
        if (isDialog) {
            setTheme(R.style.SAProtectorTranslucentTheme);
        }
        super.onCreate(savedInstanceState);
        profiles = loadProfiles(this);

        if (isDialog) {
            String[] names = new String[profiles.size()];
            // -1 checks no item, for a saved profile that no longer exists.
            int checked = -1;
            for (int i = 0; i < names.length; i++) {
                names[i] = profiles.get(i).name;
                if (profiles.get(i).active) {
                    checked = i;
                }
            }
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.main_menu_profiles)
                    .setSingleChoiceItems(names, checked, this)
                    .setNegativeButton(R.string.dialog_cancel, null)
                    .create();
            dialog.setOnDismissListener(this);
            dialog.show();
            // Dialog mode sets no content view, and adapter stays null; openProfile and
            // onActivityResult allow for that.
            return;
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The first visit clears the "new" mark, and RESULT_OK has the main menu redraw it.
        if (prefs.getBoolean(getString(R.string.pref_key_profile_new_mark), true)) {
            prefs.edit().putBoolean(getString(R.string.pref_key_profile_new_mark), false).commit();
            setResult(RESULT_OK);
        }

        setContentView(R.layout.profiles_main);
        adapter = new ProfileAdapter(this, profiles);
        listView = (ListView) findViewById(R.id.profiles_listview);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ProfileItemClickListener(this));
        listView.setOnItemLongClickListener(new ProfileOwner(this, adapter));
        findViewById(R.id.profiles_new_btn).setOnClickListener(new ProfileNewClickListener(this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 0 returns from a profile's app list, which writes the table itself.
        if (requestCode == 0 && adapter != null) {
            refreshList();
            setResult(RESULT_OK);
        }
    }

    /**
     * A profile picked in the chooser dialog.
     */
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // which indexes profiles directly, because names was built in the same order.
        openProfile(profiles.get(which));
        // Dismissing leads to onDismiss, which finishes the chooser screen.
        dialog.dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        finish();
    }
}
