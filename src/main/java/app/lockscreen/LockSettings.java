/*
 * Loads the app-lock settings from the default SharedPreferences into an in-memory map, after
 * applying a chain of one-time migrations to the stored preferences, SQLite tables and storage
 * directory. Most migrations are guarded by a marker boolean that is written once they run, so
 * later constructions skip them; a few have no marker and re-check their condition on every
 * construction. Some steps tell a service about a change through AdHelper.sendServiceUpdate. A
 * single static instance is built lazily by getInstance and rebuilt by reset. The typed getters
 * then cast map entries, so each key they read must hold a value of the matching boxed type.
 */
package app.lockscreen;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.preference.PreferenceManager;

import com.security.protector.applocker.PermissionActivity;
import com.security.protector.applocker.R;
import com.security.protector.applocker.preference.ProtectPreferenceActivity;

import app.ads.loader.AdHelper;
import app.manager.database.AppDatabase.DatabaseHelper;

import java.io.File;
import java.util.HashMap;

import static app.util.PreferenceHelper.getBoolean;
import static app.util.PreferenceHelper.putBoolean;

/**
 * Snapshot of lock-screen settings, taken when the object is built; later preference edits are not
 * seen until reset builds a new one.
 */
public class LockSettings {
    /**
     * Shared cached instance; reset clears this object's map before replacing it, so a reference
     * kept from before reset no longer sees any values.
     */
    public static LockSettings instance;
    /**
     * Keys are R.string ids of preference keys, not the key strings; values are boxed Boolean,
     * Integer, Float or String (one entry may be null), and each getter casts its entry to its own
     * primitive or String type.
     */
    public HashMap<Integer, Object> values = new HashMap<>();

    // Runs the one-time preference and database migrations, then caches the current settings.
    public LockSettings(Context context) {
        // Every migration and every cached read below goes through this one preferences object.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);

        // Sets the pattern theme to 4 once; the theme change sits on the same editor that is
        // handed to putBoolean with the marker key, so both are written through one editor.
        if (!pref.getBoolean(context.getString(R.string.pref_key_init_pattern_theme_for_lollipop), false)) {
            putBoolean(context, R.string.pref_key_init_pattern_theme_for_lollipop, pref.edit().putInt(context.getString(R.string.pref_key_theme_pattern), 4), true);
        }

        // Older versions stored localized labels instead of values; map them back to values.
        if (!pref.getBoolean(context.getString(R.string.pref_key_changing_language_issue_check), false)) {
            // If the stored value equals the localized unlimited label, it becomes "0";
            // isUnlockRestricted later parses "0" as no restriction.
            if (pref.getString(context.getString(R.string.pref_key_unlock_restriction), "0").equals(context.getString(R.string.array_item_unlock_restriction_unlimit)))
                pref.edit().putString(context.getString(R.string.pref_key_unlock_restriction), "0").commit();

            // Same label-to-value repair for the lock delay, mapping the localized always label to
            // "0".
            if (pref.getString(context.getString(R.string.pref_key_lock_delay), "0").equals(context.getString(R.string.lock_delay_all_the_time)))
                pref.edit().putString(context.getString(R.string.pref_key_lock_delay), "0").commit();

            // Defaults to the password value, so a missing key is compared against the labels
            // below and is left unwritten unless it happens to equal one of them.
            String lockType = pref.getString(context.getString(R.string.pref_key_lock_type), context.getString(R.string.array_item_lock_type_password_value));

            // Each branch compares against one localized label and writes the matching stored
            // value; a value that matches no label is kept as it is.
            if (lockType.equals(context.getString(R.string.array_item_lock_type_password))) {
                pref.edit().putString(context.getString(R.string.pref_key_lock_type), context.getString(R.string.array_item_lock_type_password_value)).commit();

            } else if (lockType.equals(context.getString(R.string.array_item_lock_type_pattern))) {
                pref.edit().putString(context.getString(R.string.pref_key_lock_type), context.getString(R.string.array_item_lock_type_pattern_value)).commit();
            } else if (lockType.equals(context.getString(R.string.array_item_lock_type_passcode))) {
                pref.edit().putString(context.getString(R.string.pref_key_lock_type), context.getString(R.string.array_item_lock_type_passcode_value)).commit();

            } else if (lockType.equals(context.getString(R.string.array_item_lock_type_gesture))) {
                pref.edit().putString(context.getString(R.string.pref_key_lock_type), context.getString(R.string.array_item_lock_type_gesture_value)).commit();

            }

            // Same label-to-value repair for the background choice, with the wallpaper value as
            // the default when the key is missing.
            String lockBack = pref.getString(context.getString(R.string.pref_key_lock_back), context.getString(R.string.array_item_lock_back_wallpaper_value));

            if (lockBack.equals(context.getString(R.string.array_item_lock_back_none))) {
                pref.edit().putString(context.getString(R.string.pref_key_lock_back), context.getString(R.string.array_item_lock_back_none_value)).commit();
            } else if (lockBack.equals(context.getString(R.string.array_item_lock_back_wallpaper))) {
                pref.edit().putString(context.getString(R.string.pref_key_lock_back), context.getString(R.string.array_item_lock_back_wallpaper_value)).commit();
            } else if (lockBack.equals(context.getString(R.string.array_item_lock_back_gallary))) {
                pref.edit().putString(context.getString(R.string.pref_key_lock_back), context.getString(R.string.array_item_lock_back_gallary_value)).commit();
            }

            // The marker is written after all label repairs in this block, so the repairs are
            // skipped on later constructions.
            putBoolean(context, R.string.pref_key_changing_language_issue_check, pref.edit(), true);
        }

        // Version 0 is the default when the key is absent; several migrations below choose
        // different values for 0 than for any other number.
        int version = pref.getInt("version", 0);

        // Version 0 also passes the <= 127 test. When USB-connection locking is on, the rows for
        // package com.android.systemui are deleted from the running table; a SQLiteException there
        // is swallowed and the helper is still closed. The marker is set whether or not USB
        // locking was on.
        if (version <= 127 && !pref.getBoolean(context.getString(R.string.pref_key_update_usb_lock), false)) {
            if (pref.getBoolean(context.getString(R.string.pref_key_enable_lock_usb_connection), false)) {
                SQLiteOpenHelper database = new DatabaseHelper(context);
                try {
                    database.getWritableDatabase().delete("running", "package='com.android.systemui'", null);
                } catch (SQLiteException ignored) {
                }
                database.close();
            }
            putBoolean(context, R.string.pref_key_update_usb_lock, pref.edit(), true);
        }

        // Scale type keeps the stored value (default 0) when version is non-zero, and is set to 2
        // when version is 0; for example, version 130 with stored 1 keeps 1.
        if (!pref.getBoolean(context.getString(R.string.pref_key_background_scale_check), false))
            putBoolean(context, R.string.pref_key_background_scale_check, pref.edit().putInt(context.getString(R.string.pref_key_lock_screen_background_scale_type), version != 0 ? pref.getInt(context.getString(R.string.pref_key_lock_screen_background_scale_type), 0) : 2), true);

        // The password menu animation is enabled exactly when version is 0.
        if (!pref.getBoolean(context.getString(R.string.pref_key_password_menu_animation_enable_check), false))
            putBoolean(context, R.string.pref_key_password_menu_animation_enable_check, pref.edit().putBoolean(context.getString(R.string.pref_key_password_menu_animation_enable), version == 0), true);

        if (!pref.getBoolean(context.getString(R.string.pref_key_recent_apps_lock_lollipop_check), false)) {
            // From Lollipop on, recent-apps system lock is forced to false; on older releases the
            // stored value is rewritten unchanged.
            putBoolean(context, R.string.pref_key_recent_apps_lock_lollipop_check, pref.edit().putBoolean(context.getString(R.string.pref_key_system_lock_recent_apps), Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? false : pref.getBoolean(context.getString(R.string.pref_key_system_lock_recent_apps), false)), true);
            // The service update is sent on every release once this block runs, including when the
            // value did not change.
            AdHelper.sendServiceUpdate(context, "EXTRA_UPDATE_SYSTEM_LOCK");
        }

        if (!pref.getBoolean(context.getString(R.string.pref_key_check_password_theme_reset2), false)) {
            // Resets the password theme to 1 once, whatever was chosen before.
            putBoolean(context, R.string.pref_key_check_password_theme_reset2, pref.edit().putInt(context.getString(R.string.pref_key_theme_password), 1), true);
        }

        if (!pref.getBoolean(context.getString(R.string.pref_key_pattern_one_handed_size_check), false)) {
            // Pixel dimensions of the screen from ViewUtils; their product decides the one-handed
            // default.
            Point size = ViewUtils.getScreenSize(context);

            // One-handed pattern size is on when width × height exceeds 409920; for example,
            // 480×800 gives 384000 and stays off, while 720×1280 gives 921600 and turns it on.
            putBoolean(context, R.string.pref_key_pattern_one_handed_size_check, pref.edit().putBoolean(context.getString(R.string.pref_key_pattern_one_handed_size), (size.y * size.x) > 409920), true);
        }

        // Auto lock restart used to store minutes; convert to the option index.
        if (!pref.getBoolean(context.getString(R.string.pref_key_auto_lock_restart_compat_check), false)) {
            SharedPreferences.Editor editor = pref.edit();

            // Null means the key was never written; then nothing is converted, but the marker is
            // still set.
            String value = pref.getString(context.getString(R.string.pref_key_auto_lock_restart), null);

            if (value != null) {
                String convertedValue;
                // Minute values map to option indexes: "5"→"1", "15"→"2", "30"→"3", "60"→"4",
                // "180"→"5"; any other string, such as "0", is written back unchanged.
                if (value.equals("5"))
                    convertedValue = "1";
                else if (value.equals("15"))
                    convertedValue = "2";
                else if (value.equals("30"))
                    convertedValue = "3";
                else if (value.equals("60"))
                    convertedValue = "4";
                else if (value.equals("180"))
                    convertedValue = "5";
                else
                    convertedValue = value;

                editor.putString(context.getString(R.string.pref_key_auto_lock_restart), convertedValue);
            }

            // The converted value and the marker go through the same editor.
            putBoolean(context, R.string.pref_key_auto_lock_restart_compat_check, editor, true);
        }

        if (!pref.getBoolean(context.getString(R.string.pref_key_update_check_remote_lock_for_permission), false)) {
            // Remote lock is enabled here only for a non-zero version with RECEIVE_SMS granted. In
            // a construction where the remote-control marker further down is also unset, that
            // later step sets remote lock back to false.
            if (version != 0) {
                if (PermissionActivity.PermissionHandler.hasPermission(context, Manifest.permission.RECEIVE_SMS)) {
                    putBoolean(context, R.string.pref_key_remote_lock_enable, pref.edit(), true);
                }
            }

            putBoolean(context, R.string.pref_key_update_check_remote_lock_for_permission, pref.edit(), true);
        }

        // Move the old storage directory and update the stored observer file paths.
        {
            // This block has no marker: it runs on every construction but acts only while the old
            // directory still exists.
            File oldDirPath = new File(ProtectPreferenceActivity.protectorDirPath);

            if (oldDirPath.exists() && oldDirPath.isDirectory()) {
                File dirPath = new File(ProtectPreferenceActivity.appLockerDirPath);
                // The target's parent is created first because File.renameTo fails when the
                // destination parent directory does not exist.
                dirPath.getParentFile().mkdirs();

                // Stored paths are rewritten only after the rename succeeds, so database rows and
                // files on disk move together.
                if (oldDirPath.renameTo(dirPath)) {
                    SQLiteOpenHelper database = new DatabaseHelper(context);
                    Cursor cursor = database.getReadableDatabase().query("observer_data", null, null, null, null, null, null);

                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            // Rows with a null file_path are skipped.
                            String filePath = cursor.getString(cursor.getColumnIndex("file_path"));

                            if (filePath != null) {
                                // String.replace swaps every occurrence of the old directory path
                                // in the stored value, not just a leading prefix.
                                String newFilePath = filePath.replace(ProtectPreferenceActivity.protectorDirPath, ProtectPreferenceActivity.appLockerDirPath);

                                ContentValues values = new ContentValues();
                                values.put("file_path", newFilePath);

                                // Updates every row whose path equals the old value, so duplicate
                                // paths are rewritten together.
                                database.getWritableDatabase().update("observer_data", values, "file_path=?", new String[]{filePath});
                            }
                        }
                        cursor.close();
                    }

                    database.close();
                }
            }
        }

        // From Nougat MR1 on, if the notification is off it is turned on with the bar icon set to
        // the hidden position, and the service is told; the marker is set in both cases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 && !pref.getBoolean(context.getString(R.string.pref_key_notification_icon_init_settings_for_nougat_mr), false)) {
            if (!pref.getBoolean(context.getString(R.string.pref_key_notification_enable), false)) {
                pref.edit().putBoolean(context.getString(R.string.pref_key_notification_enable), true).putString(context.getString(R.string.pref_key_notification_bar_icon_position), context.getString(R.string.array_item_notification_bar_icon_position_hidden_value)).commit();
                AdHelper.sendServiceUpdate(context, "EXTRA_UPDATE_NOTIFICATION_ICON_OPTION");
            }
            putBoolean(context, R.string.pref_key_notification_icon_init_settings_for_nougat_mr, pref.edit(), true);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // From Pie on, the fingerprint API flag is turned off whenever it is set; there is no
            // marker, so this check repeats on every construction.
            if (pref.getBoolean(context.getString(R.string.pref_key_fingerprint_samsung_api), false))
                putBoolean(context, R.string.pref_key_fingerprint_samsung_api, pref.edit(), false);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Low importance, no sound and no badge. Creating a channel with an id that already
            // exists does not override importance the user has changed, so repeating this on each
            // construction keeps user choices.
            NotificationChannel channel = new NotificationChannel("NOTIFICATION_CHANNEL_LOCK_SCREEN", context.getString(R.string.notification_channel_name_lock_screen), NotificationManager.IMPORTANCE_LOW);
            channel.setSound(null, null);
            channel.setShowBadge(false);

            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }

        // Splits the old combined app-info switch: if it was off, both the app icon and app name
        // switches are turned off, and the old key is then removed so this runs once. After
        // removal, the cached entry for the combined key falls back to its default of true.
        if (pref.contains(context.getString(R.string.pref_key_lock_screen_decorating_locked_app_info))) {
            if (!pref.getBoolean(context.getString(R.string.pref_key_lock_screen_decorating_locked_app_info), true)) {
                putBoolean(context, R.string.pref_key_lock_screen_decorating_app_name, pref.edit().putBoolean(context.getString(R.string.pref_key_lock_screen_decorating_app_icon), false), false);
            }

            pref.edit().remove(context.getString(R.string.pref_key_lock_screen_decorating_locked_app_info)).commit();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1 && !pref.getBoolean(context.getString(R.string.pref_key_update_check_show_request_storage_pemission_dialog), false)) {
            // From Oreo MR1 on, the storage permission dialog flag is set to true for a non-zero
            // version and false for version 0.
            putBoolean(context, R.string.pref_key_update_check_show_request_storage_pemission_dialog, pref.edit().putBoolean(context.getString(R.string.pref_key_show_request_storage_pemission_dialog), version != 0), true);
        }

        if (!pref.getBoolean(context.getString(R.string.pref_key_update_check_lock_screen_background_single_color), false)) {
            // When the background choice is "none", the single-color background is set to black;
            // otherwise the key is left alone and its cached default comes from a resource color.
            if (pref.getString(context.getString(R.string.pref_key_lock_back), context.getString(R.string.array_item_lock_back_wallpaper_value)).equals(context.getString(R.string.array_item_lock_back_none_value))) {
                pref.edit().putInt(context.getString(R.string.pref_key_lock_screen_background_single_color), Color.BLACK).commit();
            }

            putBoolean(context, R.string.pref_key_update_check_lock_screen_background_single_color, pref.edit(), true);
        }

        if (!pref.getBoolean(context.getString(R.string.pref_key_update_check_remote_control), false)) {
            // Disables remote lock once, after the permission-based enable step above has already
            // run.
            putBoolean(context, R.string.pref_key_update_check_remote_control, pref.edit().putBoolean(context.getString(R.string.pref_key_remote_lock_enable), false), true);
        }

        // Merge the old rotation table into the screen table.
        if (!pref.getBoolean(context.getString(R.string.pref_key_update_merge_screen_rotation_db), false)) {
            // Version 0 skips the merge, but the marker is still set afterwards, so the merge is
            // never attempted later.
            if (version != 0) {
                try {
                    // A stored rotation type of 1, or a missing key, gives 1; any other value
                    // gives 0; for example, type 2 gives 0.
                    int rotationPrefValue = pref.getInt(context.getString(R.string.pref_key_screen_rotation_type), 1) == 1 ? 1 : 0;

                    SQLiteOpenHelper database = new DatabaseHelper(context);
                    Cursor cursor = database.getReadableDatabase().query("rotation", null, null, null, null, null, null);

                    while (cursor.moveToNext()) {
                        String packageName = cursor.getString(cursor.getColumnIndex("package"));
                        ContentValues values = new ContentValues();
                        values.put("package", packageName);
                        values.put("screen_rotation", rotationPrefValue);

                        // Updates the package's row in screen and inserts one when no row matched,
                        // so each package from rotation ends with one screen_rotation value.
                        if (database.getWritableDatabase().update("screen", values, "package=?", new String[]{packageName}) == 0) {
                            database.getWritableDatabase().insert("screen", null, values);
                        }
                    }

                    try {
                        // The old table is emptied only after every row has been copied.
                        database.getWritableDatabase().delete("rotation", null, null);
                    } catch (SQLiteException ignored) {
                    }

                    cursor.close();
                    database.close();

                    // Any exception inside the outer try abandons the remaining steps, including
                    // this notification, but the marker below is still written.
                    AdHelper.sendServiceUpdate(context, "EXTRA_LOAD_SCREEN_lOCK_LIST");
                } catch (Exception ingored) {
                }

            }

            putBoolean(context, R.string.pref_key_update_merge_screen_rotation_db, pref.edit(), true);
        }


        // From Android 10 on, the Wi-Fi lock flag is turned off whenever it is set; this check has
        // no marker either.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (pref.getBoolean(context.getString(R.string.pref_key_wifi_lock), false))
                putBoolean(context, R.string.pref_key_wifi_lock, pref.edit(), false);
        }

        // Caching starts here, after all migrations, so the values read reflect the migrated
        // state; each default applies only when the key is absent.
        values.put(R.string.pref_key_random_password_key, getBoolean(context, R.string.pref_key_random_password_key, pref, false));
        values.put(R.string.pref_key_removing_click_effect, getBoolean(context, R.string.pref_key_removing_click_effect, pref, false));
        values.put(R.string.pref_key_pattern_stealth_enable, getBoolean(context, R.string.pref_key_pattern_stealth_enable, pref, false));
        values.put(R.string.pref_key_pattern_size_width, pref.getInt(context.getString(R.string.pref_key_pattern_size_width), 3));
        values.put(R.string.pref_key_pattern_size_height, pref.getInt(context.getString(R.string.pref_key_pattern_size_height), 3));
        // The default true applies only when the one-handed migration above has not written the
        // key.
        values.put(R.string.pref_key_pattern_one_handed_size, getBoolean(context, R.string.pref_key_pattern_one_handed_size, pref, true));
        values.put(R.string.pref_key_gesture_prediction_score, pref.getFloat(context.getString(R.string.pref_key_gesture_prediction_score), 6.0F));
        values.put(R.string.pref_key_gesture_stealth, getBoolean(context, R.string.pref_key_gesture_stealth, pref, false));
        values.put(R.string.pref_key_gesture_failure_vibration, getBoolean(context, R.string.pref_key_gesture_failure_vibration, pref, true));

        // Stored value string of the background choice; getLockBack returns it unchanged.
        values.put(R.string.pref_key_lock_back, pref.getString(context.getString(R.string.pref_key_lock_back), context.getString(R.string.array_item_lock_back_wallpaper_value)));
        values.put(R.string.pref_key_pattern_vibration_enable, getBoolean(context, R.string.pref_key_pattern_vibration_enable, pref, false));
        values.put(R.string.pref_key_auto_password_checking, getBoolean(context, R.string.pref_key_auto_password_checking, pref, true));
        values.put(R.string.pref_key_lock_screen_decorating_inst, getBoolean(context, R.string.pref_key_lock_screen_decorating_inst, pref, true));
        values.put(R.string.pref_key_lock_screen_decorating_locked_app_info, getBoolean(context, R.string.pref_key_lock_screen_decorating_locked_app_info, pref, true));
        values.put(R.string.pref_key_lock_screen_decorating_app_icon, getBoolean(context, R.string.pref_key_lock_screen_decorating_app_icon, pref, true));
        values.put(R.string.pref_key_lock_screen_decorating_app_icon_back, getBoolean(context, R.string.pref_key_lock_screen_decorating_app_icon_back, pref, true));
        values.put(R.string.pref_key_lock_screen_decorating_app_name, getBoolean(context, R.string.pref_key_lock_screen_decorating_app_name, pref, true));
        values.put(R.string.pref_key_lock_screen_decorating_hint, getBoolean(context, R.string.pref_key_lock_screen_decorating_hint, pref, true));
        values.put(R.string.pref_key_lock_screen_decorating_pw_box, getBoolean(context, R.string.pref_key_lock_screen_decorating_pw_box, pref, true));
        values.put(R.string.pref_key_lock_screen_decorating_pw_ok_btn, getBoolean(context, R.string.pref_key_lock_screen_decorating_pw_ok_btn, pref, true));
        values.put(R.string.pref_key_lock_screen_decorating_pw_btn, getBoolean(context, R.string.pref_key_lock_screen_decorating_pw_btn, pref, true));
        values.put(R.string.pref_key_lock_screen_decorating_pw_in_fingerprint_btn, getBoolean(context, R.string.pref_key_lock_screen_decorating_pw_in_fingerprint_btn, pref, true));
        values.put(R.string.pref_key_lock_screen_decorating_fingerprint_icon, getBoolean(context, R.string.pref_key_lock_screen_decorating_fingerprint_icon, pref, true));
        values.put(R.string.pref_key_lock_screen_decorating_ad_free, getBoolean(context, R.string.pref_key_lock_screen_decorating_ad_free, pref, true));
        values.put(R.string.pref_key_back_brightness, pref.getInt(context.getString(R.string.pref_key_back_brightness), 200));
        // Kept as a String; isUnlockRestricted parses it on each call.
        values.put(R.string.pref_key_unlock_restriction, pref.getString(context.getString(R.string.pref_key_unlock_restriction), "0"));

        values.put(R.string.pref_key_theme_password, pref.getInt(context.getString(R.string.pref_key_theme_password), 1));
        // Default 2 applies only when the key is absent; the pattern theme migration above writes
        // 4.
        values.put(R.string.pref_key_theme_pattern, pref.getInt(context.getString(R.string.pref_key_theme_pattern), 2));
        values.put(R.string.pref_key_theme_passcode, pref.getInt(context.getString(R.string.pref_key_theme_passcode), 0));

        values.put(R.string.pref_key_landscape_lock_screen, getBoolean(context, R.string.pref_key_landscape_lock_screen, pref, true));
        values.put(R.string.pref_key_lock_screen_full_screen, getBoolean(context, R.string.pref_key_lock_screen_full_screen, pref, false));
        values.put(R.string.pref_key_enable_entire_lock, getBoolean(context, R.string.pref_key_enable_entire_lock, pref, false));

        // Null when no launcher was chosen; HashMap accepts the null value.
        values.put(R.string.pref_key_preferred_home_launcher_packagename, pref.getString(context.getString(R.string.pref_key_preferred_home_launcher_packagename), null));

        values.put(R.string.pref_key_lock_screen_background_scale_type, pref.getInt(context.getString(R.string.pref_key_lock_screen_background_scale_type), 0));
        values.put(R.string.pref_key_lock_screen_background_color, pref.getInt(context.getString(R.string.pref_key_lock_screen_background_color), Color.BLACK));
        // The fallback color comes from a resource through ViewUtils, so it can differ from the
        // black used elsewhere.
        values.put(R.string.pref_key_lock_screen_background_single_color, pref.getInt(context.getString(R.string.pref_key_lock_screen_background_single_color), ViewUtils.getColor(context, R.color.main_title_bar_color)));
        values.put(R.string.pref_key_enable_fingerprint_lockscreen, getBoolean(context, R.string.pref_key_enable_fingerprint_lockscreen, pref, true));

        values.put(R.string.pref_key_observer_enable, getBoolean(context, R.string.pref_key_observer_enable, pref, false));
        // Stored as an option index; getObserverInterval maps it, so default 1 gives 3.
        values.put(R.string.pref_key_observer_trigger, pref.getInt(context.getString(R.string.pref_key_observer_trigger), 1));
        values.put(R.string.pref_key_observer_taking_pictures, getBoolean(context, R.string.pref_key_observer_taking_pictures, pref, true));
        values.put(R.string.pref_key_observer_taking_video, getBoolean(context, R.string.pref_key_observer_taking_video, pref, false));
        values.put(R.string.pref_key_observer_unlock_restriction, getBoolean(context, R.string.pref_key_observer_unlock_restriction, pref, false));
        values.put(R.string.pref_key_observer_warning_comment, getBoolean(context, R.string.pref_key_observer_warning_comment, pref, false));
        values.put(R.string.pref_key_observer_warning_comment_str, pref.getString(context.getString(R.string.pref_key_observer_warning_comment_str), context.getString(R.string.default_observer_wanring_comment)));
        values.put(R.string.pref_key_observer_alarm, getBoolean(context, R.string.pref_key_observer_alarm, pref, false));
        values.put(R.string.pref_key_observer_success_log, getBoolean(context, R.string.pref_key_observer_success_log, pref, false));
        values.put(R.string.pref_key_observer_trespassing_flag, getBoolean(context, R.string.pref_key_observer_trespassing_flag, pref, false));

        values.put(R.string.pref_key_home_lock_transparent_notification_bar, getBoolean(context, R.string.pref_key_home_lock_transparent_notification_bar, pref, true));
        values.put(R.string.pref_key_home_lock_emergency_call_button, getBoolean(context, R.string.pref_key_home_lock_emergency_call_button, pref, false));
        values.put(R.string.pref_key_home_lock_24_hour_format_clock, getBoolean(context, R.string.pref_key_home_lock_24_hour_format_clock, pref, false));
        values.put(R.string.pref_key_fingerprint_samsung_api, getBoolean(context, R.string.pref_key_fingerprint_samsung_api, pref, false));
        values.put(R.string.pref_key_show_request_storage_pemission_dialog, getBoolean(context, R.string.pref_key_show_request_storage_pemission_dialog, pref, false));

        values.put(R.string.pref_key_remote_lock_enable, getBoolean(context, R.string.pref_key_remote_lock_enable, pref, false));
        values.put(R.string.pref_key_remote_lock_keyword, pref.getString(context.getString(R.string.pref_key_remote_lock_keyword), context.getString(R.string.remote_lock_default_keyword)));
        // Empty string when no unlock keyword was set.
        values.put(R.string.pref_key_remote_unlock_keyword, pref.getString(context.getString(R.string.pref_key_remote_unlock_keyword), ""));
    }

    // Rebuilds the cached settings, but only if they were loaded before.
    public static void reset(Context context) {
        // When no instance exists yet, this does nothing; the next getInstance builds one.
        if (instance != null) {
            if (instance != null) {
                // The old map is cleared before replacement, so code still holding the old object
                // sees no entries.
                instance.values.clear();
                instance = null;
            }
            // Rebuilding re-runs the constructor: marked migrations are skipped, while the
            // directory move, the fingerprint and Wi-Fi checks and channel creation are checked
            // again.
            instance = new LockSettings(context);
        }
    }

    /**
     * The first call builds the instance on the calling thread, including the migrations' database
     * and file work; later calls return the cached object.
     */
    public static LockSettings getInstance(Context context) {
        if (instance == null)
            instance = new LockSettings(context);
        return instance;
    }

    public String getLockBack() {
        // Returns the stored value string, which is the wallpaper value when nothing was saved.
        return (String) values.get(R.string.pref_key_lock_back);
    }

    public boolean isPatternVibrationEnabled() {
        // Unboxing cast: a null entry or a value of another type stored through put makes this and
        // the other primitive getters throw.
        return (boolean) values.get(R.string.pref_key_pattern_vibration_enable);
    }

    public boolean isAutoPasswordChecking() {
        return (boolean) values.get(R.string.pref_key_auto_password_checking);
    }

    public boolean isLockScreenDecoratingAppIcon() {
        return (boolean) values.get(R.string.pref_key_lock_screen_decorating_app_icon);
    }

    public boolean isLockScreenDecoratingAppName() {
        return (boolean) values.get(R.string.pref_key_lock_screen_decorating_app_name);
    }

    public boolean isLockScreenDecoratingHint() {
        return (boolean) values.get(R.string.pref_key_lock_screen_decorating_hint);
    }

    public boolean isLockScreenDecoratingPwBox() {
        return (boolean) values.get(R.string.pref_key_lock_screen_decorating_pw_box);
    }

    public boolean isLockScreenDecoratingPwBtn() {
        return (boolean) values.get(R.string.pref_key_lock_screen_decorating_pw_btn);
    }

    public boolean isLockScreenDecoratingPwInFingerprintBtn() {
        return (boolean) values.get(R.string.pref_key_lock_screen_decorating_pw_in_fingerprint_btn);
    }

    public int getBackBrightness() {
        return (int) values.get(R.string.pref_key_back_brightness);
    }

    public boolean isEnableFingerprintLockscreen() {
        return (boolean) values.get(R.string.pref_key_enable_fingerprint_lockscreen);
    }

    public boolean isUnlockRestricted() {
        // Stays 0 when parsing fails.
        int unlockRestriction = 0;

        try {
            // A null or non-numeric string throws, is caught, and leaves 0; for example, "3" gives
            // true, while "0" and "abc" both give false.
            unlockRestriction = Integer.parseInt((String) values.get(R.string.pref_key_unlock_restriction));
        } catch (Exception ignored) {
        }

        return unlockRestriction != 0;
    }

    public boolean isLandscapeLockScreen() {
        return (boolean) values.get(R.string.pref_key_landscape_lock_screen);
    }

    public boolean isLockScreenFullScreen() {
        return (boolean) values.get(R.string.pref_key_lock_screen_full_screen);
    }

    public int getThemePassword() {
        return (int) values.get(R.string.pref_key_theme_password);
    }

    public boolean isEnableEntireLock() {
        return (boolean) values.get(R.string.pref_key_enable_entire_lock);
    }

    public int getLockScreenBackgroundScaleType() {
        return (int) values.get(R.string.pref_key_lock_screen_background_scale_type);
    }

    public int getLockScreenBackgroundColor() {
        return (int) values.get(R.string.pref_key_lock_screen_background_color);
    }

    public boolean isObserverEnabled() {
        return (boolean) values.get(R.string.pref_key_observer_enable);
    }

    // Maps the stored trigger option index to its count.
    public int getObserverInterval() {
        int trigger = (int) values.get(R.string.pref_key_observer_trigger);

        // Index 0→1, 2→5, 3→7, 4→10; index 1 and any index outside 0–4 fall through to 3.
        switch (trigger) {
            case 0:
                return 1;
            case 2:
                return 5;
            case 3:
                return 7;
            case 4:
                return 10;
            case 1:
            default:
                return 3;
        }
    }

    public boolean isObserverTakingPictures() {
        return (boolean) values.get(R.string.pref_key_observer_taking_pictures);
    }

    public boolean isObserverTakingVideo() {
        return (boolean) values.get(R.string.pref_key_observer_taking_video);
    }

    public boolean isObserverWarningComment() {
        return (boolean) values.get(R.string.pref_key_observer_warning_comment);
    }

    public boolean isObserverAlarm() {
        return (boolean) values.get(R.string.pref_key_observer_alarm);
    }

    public boolean isObserverSuccessLog() {
        return (boolean) values.get(R.string.pref_key_observer_success_log);
    }

    public boolean isObserverTrespassingFlag() {
        return (boolean) values.get(R.string.pref_key_observer_trespassing_flag);
    }

    /**
     * Changes only the cached map, not SharedPreferences, so the value is lost on the next reset.
     * The value must match the type the key's getter casts to.
     */
    public void put(int key, Object value) {
        values.put(key, value);
    }

    public boolean isRandomPasswordKey() {
        return (boolean) values.get(R.string.pref_key_random_password_key);
    }

    /**
     * Default false when the key was never stored.
     */
    public boolean isRemovingClickEffect() { return (boolean) values.get(R.string.pref_key_removing_click_effect); }

    public boolean isPatternStealthEnabled() { return (boolean) values.get(R.string.pref_key_pattern_stealth_enable); }

    /**
     * Width and height both default to 3, giving a 3×3 pattern grid when neither key is stored.
     */
    public int getPatternSizeWidth() { return (int) values.get(R.string.pref_key_pattern_size_width); }

    public int getPatternSizeHeight() { return (int) values.get(R.string.pref_key_pattern_size_height); }

    /**
     * Value set by the screen-size migration unless it was changed afterwards.
     */
    public boolean isPatternOneHandedSize() { return (boolean) values.get(R.string.pref_key_pattern_one_handed_size); }

    /**
     * The entry is a boxed Float from getFloat, default 6.0F; storing another number type through
     * put makes this cast fail.
     */
    public float getGesturePredictionScore() { return (float) values.get(R.string.pref_key_gesture_prediction_score); }

    public boolean isGestureStealth() { return (boolean) values.get(R.string.pref_key_gesture_stealth); }

    /**
     * Default true when the key was never stored.
     */
    public boolean isGestureFailureVibration() { return (boolean) values.get(R.string.pref_key_gesture_failure_vibration); }
}
