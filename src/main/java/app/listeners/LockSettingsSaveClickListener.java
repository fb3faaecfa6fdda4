/*
 * Saves the lock screen settings when the save dialog's button is pressed. It copies into
 * preferences the settings the activity holds in its fields, such as decoration toggles,
 * background type, brightness, scale, colour and fingerprint options. It then stores the theme
 * index under a key chosen by the stored lock type. After both commits it resets
 * LockScreenController and LockSettings and finishes the activity.
 */
package app.listeners;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.security.protector.applocker.LockScreenSettingActivity;
import com.security.protector.applocker.R;

import app.lockscreen.LockScreenController;
import app.lockscreen.LockSettings;

public class LockSettingsSaveClickListener implements DialogInterface.OnClickListener {
    public final LockScreenSettingActivity activity;

    public LockSettingsSaveClickListener(LockScreenSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        LockScreenSettingActivity activity = this.activity;
        SharedPreferences.Editor editor = activity.prefs.edit();
        // All these values go out in a single commit, so they are written together; the lock type
        // is not among them.
        editor.putBoolean(activity.getString(R.string.pref_key_lock_screen_decorating_inst), activity.instructionOn).putBoolean(activity.getString(R.string.pref_key_lock_screen_decorating_app_icon), activity.appIconOn).putBoolean(activity.getString(R.string.pref_key_lock_screen_decorating_app_icon_back), activity.appIconBackOn).putBoolean(activity.getString(R.string.pref_key_lock_screen_decorating_app_name), activity.appNameOn).putBoolean(activity.getString(R.string.pref_key_lock_screen_decorating_hint), activity.hintOn).putBoolean(activity.getString(R.string.pref_key_lock_screen_decorating_pw_box), activity.pwBoxOn).putBoolean(activity.getString(R.string.pref_key_lock_screen_decorating_pw_btn), activity.pwButtonOn).putBoolean(activity.getString(R.string.pref_key_lock_screen_decorating_pw_ok_btn), activity.pwOkOn).putString(activity.getString(R.string.pref_key_lock_back), activity.backgroundType).putInt(activity.getString(R.string.pref_key_back_brightness), activity.backBrightness).putInt(activity.getString(R.string.pref_key_lock_screen_background_scale_type), activity.backScaleType).putInt(activity.getString(R.string.pref_key_lock_screen_background_color), activity.backColor).putBoolean(activity.getString(R.string.pref_key_enable_fingerprint_lockscreen), activity.fingerprintEnabled).putBoolean(activity.getString(R.string.pref_key_lock_screen_decorating_fingerprint_icon), activity.fingerprintIconOn).putBoolean(activity.getString(R.string.pref_key_lock_screen_decorating_pw_in_fingerprint_btn), activity.pwInFingerprintOn).putBoolean(activity.getString(R.string.pref_key_lock_screen_decorating_ad_free), activity.adFreeOn).commit();

        // The lock type is read back from preferences, not from the activity, and falls back to
        // the password value when none is stored.
        String lockType = activity.prefs.getString(activity.getString(R.string.pref_key_lock_type), activity.getString(R.string.array_item_lock_type_password_value));
        int prefKeyStringId;

        // The theme is stored per lock type
        if (lockType.equals(activity.getString(R.string.array_item_lock_type_pattern_value))) {
            // Example: a stored pattern value saves themeIndex under the pattern theme key. Any
            // value other than pattern or passcode, password included, uses the password key.
            prefKeyStringId = R.string.pref_key_theme_pattern;
        } else if (lockType.equals(activity.getString(R.string.array_item_lock_type_passcode_value))) {
            prefKeyStringId = R.string.pref_key_theme_passcode;
        } else {
            prefKeyStringId = R.string.pref_key_theme_password;
        }

        // The same editor is reused. Its earlier changes were already committed, so this second
        // commit writes only the theme index.
        editor.putInt(activity.getString(prefKeyStringId), activity.themeIndex).commit();

        // The resets run after both commits, so anything that rereads preferences sees the saved
        // values. Finishing comes last.
        LockScreenController.reset();
        LockSettings.reset(activity);

        activity.finish();
    }
}
