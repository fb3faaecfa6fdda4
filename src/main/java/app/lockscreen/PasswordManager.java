/*
 * Lazily created singleton that keeps every lock credential in a map keyed by id: entry -1 is the
 * master lock read from default shared preferences, and the others are loaded once from the
 * add_password table. getEntry falls back to the master entry for unknown ids, while
 * getAppLockPassword builds a separate text-password entry that ignores the map and the chosen
 * lock type. Because the instance lives in a static field, later preference or table changes are
 * seen only if instance is replaced.
 */
package app.lockscreen;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;

import com.security.protector.applocker.R;

import app.manager.database.AppDatabase;

import java.util.HashMap;

public class PasswordManager {
    public static PasswordManager instance;

    public HashMap<Long, PasswordEntry> entries = new HashMap<>();

    /**
     * One lock credential; lockType 0 is a text password, 1 a pattern, 2 a passcode and 3 a
     * gesture, as mapped in putMasterPassword, with info holding the secret and hint its hint.
     */
    public static class PasswordEntry {
        public long id;
        public String name;
        public int lockType;
        public String info;
        public String hint;
        public boolean fingerprintEnabled;
        public boolean biometricEnabled;

        public PasswordEntry() {

        }

        /**
         * This constructor leaves biometricEnabled false.
         */
        public PasswordEntry(long id, String name, int lockType, String info, String hint, boolean fingerprintEnabled) {
            this.id = id;
            this.name = name;
            this.lockType = lockType;
            this.info = info;
            this.hint = hint;
            this.fingerprintEnabled = fingerprintEnabled;
        }
    }

    /**
     * The master entry is put first, so a table row with _id -1 would overwrite it; an exception
     * during loading is swallowed and keeps the rows already read.
     */
    public PasswordManager(Context context) {
        putMasterPassword(context);

        PasswordEntry entry;

        AppDatabase.DatabaseHelper databaseHelper = new AppDatabase.DatabaseHelper(context);
        try {
            Cursor cursor = databaseHelper.getReadableDatabase().query("add_password", null, null, null, null, null, null);
            while (cursor.moveToNext()) {
                entry = new PasswordEntry();
                entry.id = cursor.getInt(cursor.getColumnIndex("_id"));
                entry.name = cursor.getString(cursor.getColumnIndex("name"));
                entry.lockType = cursor.getInt(cursor.getColumnIndex("lock_type"));
                entry.info = cursor.getString(cursor.getColumnIndex("info"));
                // The info2 column supplies the hint, and both fingerprint flags stay false for
                // table entries.
                entry.hint = cursor.getString(cursor.getColumnIndex("info2"));
                entries.put(entry.id, entry);
            }
            cursor.close();
        } catch (Exception ignored) {
        }
        databaseHelper.close();
    }

    public void putMasterPassword(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        PasswordEntry entry = new PasswordEntry();
        entry.id = -1;
        entry.name = context.getString(R.string.master_password_name);

        // A missing lock type defaults to the password value, so the final else gives lockType 0
        // for both the password value and any unrecognised string.
        String lockTypeString = prefs.getString(context.getString(R.string.pref_key_lock_type), context.getString(R.string.array_item_lock_type_password_value));
        if (lockTypeString.equals(context.getString(R.string.array_item_lock_type_pattern_value))) {
            entry.lockType = 1;
        } else if (lockTypeString.equals(context.getString(R.string.array_item_lock_type_passcode_value))) {
            entry.lockType = 2;
        } else if (lockTypeString.equals(context.getString(R.string.array_item_lock_type_gesture_value))) {
            entry.lockType = 3;
        } else {
            entry.lockType = 0;
        }

        if (entry.lockType == 1) {
            // A pattern has no default and stays null if never set, and no hint is read for it.
            entry.info = prefs.getString(context.getString(R.string.pref_key_pattern), null);
        } else if (entry.lockType == 2) {
            entry.info = prefs.getString(context.getString(R.string.pref_key_passcode), context.getString(R.string.default_passcode));
            entry.hint = prefs.getString(context.getString(R.string.pref_key_passcode_hint), context.getString(R.string.default_passcode_hint));
        } else if (entry.lockType == 3) {
            entry.info = "gs"; // gesture
        } else {
            entry.info = prefs.getString(context.getString(R.string.pref_key_app_lock_password), context.getString(R.string.default_password));
            entry.hint = prefs.getString(context.getString(R.string.pref_key_password_hint), context.getString(R.string.default_password_hint));
        }

        // Biometric alone also sets fingerprintEnabled, since either preference being true makes
        // it true.
        entry.fingerprintEnabled = prefs.getBoolean(context.getString(R.string.pref_key_fingerprint_enable), false) || prefs.getBoolean(context.getString(R.string.pref_key_biometric_enable), false);
        entry.biometricEnabled = prefs.getBoolean(context.getString(R.string.pref_key_biometric_enable), false);

        entries.put(-1l, entry);
    }

    public static PasswordManager getInstance(Context context) {
        if (instance == null) {
            instance = new PasswordManager(context);
        }
        return instance;
    }

    /**
     * An unknown id returns the master entry, e.g. getEntry(42) with no row 42 yields the -1
     * entry, which the constructor always puts.
     */
    public PasswordEntry getEntry(long id) {
        PasswordEntry entry = entries.get(id);
        if (entry == null) {
            entry = entries.get(-1l);
        }
        return entry;
    }

    /**
     * Built fresh from the password preferences on each call and never stored in entries; the
     * fingerprint flags stay false.
     */
    public PasswordEntry getAppLockPassword(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        PasswordEntry entry = new PasswordEntry();
        entry.id = -1l;
        entry.lockType = 0;
        entry.info = prefs.getString(context.getString(R.string.pref_key_app_lock_password), context.getString(R.string.default_password));
        entry.hint = prefs.getString(context.getString(R.string.pref_key_password_hint), context.getString(R.string.default_password_hint));

        return entry;
    }
}
