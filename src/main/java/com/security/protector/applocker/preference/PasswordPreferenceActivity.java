/*
 * Backs the lock-settings screen: it shows one group of options for the stored lock type
 * (password, pattern, passcode or gesture), gates switches of lock type and of fingerprint and
 * biometric unlock on whether the needed secret or hardware exists, and launches the activities
 * that record each secret. onCreate fills four preference lists and picks the visible group, and
 * onPreferenceChange can veto a new value before it is stored. onActivityResult stores what the
 * setup screens return and posts follow-up work on the handler. onSharedPreferenceChanged reacts
 * to committed values by swapping the group, calling PasswordManager.putMasterPassword or
 * resetting LockSettings, and it is registered only between onResume and onPause.
 */
package com.security.protector.applocker.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.widget.ListView;
import android.widget.Toast;

import com.security.protector.applocker.BasePreferenceActivity;
import com.security.protector.applocker.DrawingGestureActivity;
import com.security.protector.applocker.DrawingPatternActivity;
import com.security.protector.applocker.R;
import com.security.protector.applocker.TestingGestureActivity;

import app.ads.loader.AdHelper;
import app.lockscreen.LockScreenController;
import app.lockscreen.LockSettings;
import app.lockscreen.PasswordManager;
import app.ui.listeners.CheckBoxUncheckRunnable;
import app.ui.listeners.PasswordPreferenceRunnable;
import app.ui.listeners.GestureSetupRunnable;
import app.ui.listeners.FingerprintSetupRunnable;
import app.ui.listeners.PatternPromptClickListener;
import app.ui.listeners.PasswordResetClickListener;
import app.ui.listeners.GestureSetupClickListener;
import app.ui.listeners.FingerprintSettingsClickListener;
import app.ui.listeners.BiometricUnlockClickListener;
import app.ui.listeners.PasswordCancelListener;
import app.ui.listeners.SecuritySettingsOpenListener;
import app.ui.listeners.PatternTypeSetRunnable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts both as veto hook (OnPreferenceChangeListener, wired in onCreate for three keys) and as
 * observer of committed values (OnSharedPreferenceChangeListener); a value refused in
 * onPreferenceChange is never stored, so onSharedPreferenceChanged never sees it.
 */
public class PasswordPreferenceActivity extends BasePreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceChangeListener {
    /**
     * Created with the activity on the main thread, so every runnable posted here with its 500 ms
     * delay runs on the main looper.
     */
    public Handler handler = new Handler();
    public SharedPreferences sharedPreferences;
    /**
     * Each list holds one lock type's group, filled once in onCreate. Two preferences sit in two
     * lists, and the show methods depend on that through their order of removal and addition.
     */
    public List<Preference> passcodePreferences = new ArrayList();
    public List<Preference> passwordPreferences = new ArrayList();
    public List<Preference> patternPreferences = new ArrayList();
    public List<Preference> gesturePreferences = new ArrayList();

    /**
     * Writes false to the flag under pref_key_fingerprint_samsung_api whatever the new switch
     * value is. It then sends EXTRA_UPDATE_FINGERPRINT through AdHelper, rebuilds the master
     * password entry and resets LockSettings; it is static, so any Context can run it.
     */
    public static void resetFingerprintState(Context context) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        String fingerprintEnableKey = context.getString(R.string.pref_key_fingerprint_samsung_api);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            FingerprintManager fingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
            if (fingerprintManager != null) {
                if (fingerprintManager.isHardwareDetected()) {
                    fingerprintManager.hasEnrolledFingerprints();
                }
            }
        }
        // commit() writes synchronously, so the flag is already stored when the service update is
        // sent on the next line.
        editor.putBoolean(fingerprintEnableKey, false).commit();
        AdHelper.sendServiceUpdate(context, "EXTRA_UPDATE_FINGERPRINT");
        PasswordManager.getInstance(context).putMasterPassword(context);
        LockSettings.reset(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Every findPreference below needs this inflation; called earlier they would return null.
        addPreferencesFromResource(R.xml.preferences_password);
        // If one of these three keys is absent, the resulting NullPointerException is swallowed
        // and any listener after it in this block stays unset, so that preference is stored
        // without the checks in onPreferenceChange.
        try {
            findPreference(getString(R.string.pref_key_lock_type)).setOnPreferenceChangeListener(this);
            findPreference(getString(R.string.pref_key_fingerprint_enable)).setOnPreferenceChangeListener(this);
            findPreference(getString(R.string.pref_key_biometric_enable)).setOnPreferenceChangeListener(this);
        } catch (Exception e) {
        }
        // auto_password_checking is shared by the password and passcode lists, and
        // pattern_vibration_enable by the password and pattern lists.
        this.passwordPreferences.add(findPreference(getString(R.string.pref_key_app_lock_password)));
        this.passwordPreferences.add(findPreference(getString(R.string.pref_key_password_hint)));
        this.passwordPreferences.add(findPreference(getString(R.string.pref_key_auto_password_checking)));
        this.passwordPreferences.add(findPreference(getString(R.string.pref_key_random_password_key)));
        this.passwordPreferences.add(findPreference(getString(R.string.pref_key_removing_click_effect)));
        this.passwordPreferences.add(findPreference(getString(R.string.pref_key_pattern_vibration_enable)));
        this.patternPreferences.add(findPreference(getString(R.string.pref_key_pattern_setting)));
        this.patternPreferences.add(findPreference(getString(R.string.pref_key_pattern_stealth_enable)));
        this.patternPreferences.add(findPreference(getString(R.string.pref_key_pattern_vibration_enable)));
        this.patternPreferences.add(findPreference(getString(R.string.pref_key_pattern_one_handed_size)));
        this.passcodePreferences.add(findPreference(getString(R.string.pref_key_passcode)));
        this.passcodePreferences.add(findPreference(getString(R.string.pref_key_passcode_hint)));
        this.passcodePreferences.add(findPreference(getString(R.string.pref_key_auto_password_checking)));
        this.gesturePreferences.add(findPreference(getString(R.string.pref_key_gesture_setting)));
        this.gesturePreferences.add(findPreference(getString(R.string.pref_key_gesture_test)));
        this.gesturePreferences.add(findPreference(getString(R.string.pref_key_gesture_stealth)));
        this.gesturePreferences.add(findPreference(getString(R.string.pref_key_gesture_failure_vibration)));
        // A missing lock type defaults to the password value, and any unrecognised value also ends
        // in showPasswordPreferences.
        String lockType = this.sharedPreferences.getString(getString(R.string.pref_key_lock_type), getString(R.string.array_item_lock_type_password_value));
        if (lockType.equals(getString(R.string.array_item_lock_type_pattern_value))) {
            showPatternPreferences();
        } else if (lockType.equals(getString(R.string.array_item_lock_type_passcode_value))) {
            showPasscodePreferences();
        } else if (lockType.equals(getString(R.string.array_item_lock_type_gesture_value))) {
            showGesturePreferences();
        } else {
            showPasswordPreferences();
        }
        // Hardware and enrolment are only queried on API 23 and later, where FingerprintManager
        // exists; earlier releases count as having no hardware.
        boolean hasFingerprintHardware = false;
        boolean hasEnrolledFingerPrints = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            FingerprintManager fp = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
            if (fp != null && fp.isHardwareDetected()) {
                hasFingerprintHardware = true;
                hasEnrolledFingerPrints = fp.hasEnrolledFingerprints();
            }
        }
        // No hardware removes the fingerprint switch from the list; hardware with no enrolled
        // finger keeps it, but if it is still checked a runnable is posted to uncheck it 500 ms
        // later.
        if (!hasFingerprintHardware) {
            PreferenceCategory lockTypeListCategory = (PreferenceCategory) findPreference(getString(R.string.pref_key_lock_type_list_cate));
            lockTypeListCategory.removePreference(lockTypeListCategory.findPreference(getString(R.string.pref_key_fingerprint_enable)));
        } else if (!hasEnrolledFingerPrints) {
            CheckBoxPreference fingerprintPreference = (CheckBoxPreference) findPreference(getString(R.string.pref_key_fingerprint_enable));
            if (fingerprintPreference.isChecked()) {
                this.handler.postDelayed(new CheckBoxUncheckRunnable(this, fingerprintPreference), 500);
            }
        }
        int sdkInt = Build.VERSION.SDK_INT;
        // Biometric unlock is offered on Android 10+, and on Samsung devices already on Android 9
        if (sdkInt < Build.VERSION_CODES.Q && (sdkInt != Build.VERSION_CODES.P || !Build.MANUFACTURER.equalsIgnoreCase("samsung"))) {
            // Example: API 28 on a non-Samsung device gives 28 < 29 and (false || true), so the
            // switch is removed; API 28 on a Samsung device gives (false || false) and it stays.
            PreferenceCategory lockTypeListCategory = (PreferenceCategory) findPreference(getString(R.string.pref_key_lock_type_list_cate));
            lockTypeListCategory.removePreference(lockTypeListCategory.findPreference(getString(R.string.pref_key_biometric_enable)));
        }
        ListView listView = getListView();
        if (listView != null) {
            ProtectPreferenceActivity.styleListView(this, listView);
        }
    }

    /**
     * Returning false vetoes the new value, so it is neither stored nor shown. A pattern, passcode
     * or gesture lock type is accepted only when its secret already exists; otherwise a
     * non-cancelable Yes/No dialog appears, the change is refused, and Yes runs the listener
     * picked below. Any other lock-type value, such as password, is accepted at once.
     */
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        AlertDialog.Builder builder;
        DialogInterface.OnClickListener onClickListener;
        if (preference.getKey().equals(getString(R.string.pref_key_lock_type))) {
            String newLockType = (String) newValue;
            if (newLockType.equals(getString(R.string.array_item_lock_type_pattern_value))) {
                // Only a missing pattern key, read as null, leads to the prompt; any stored string
                // counts as set.
                if (this.sharedPreferences.getString(getString(R.string.pref_key_pattern), null) != null) {
                    return true;
                }
                builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.dialog_notifications);
                builder.setMessage(R.string.dialog_message_pattern_draw);
                onClickListener = new PatternPromptClickListener(this);
            } else if (newLockType.equals(getString(R.string.array_item_lock_type_passcode_value))) {
                if (this.sharedPreferences.getString(getString(R.string.pref_key_passcode), null) != null) {
                    return true;
                }
                builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.dialog_notifications);
                builder.setMessage(R.string.dialog_message_no_passcode);
                onClickListener = new PasswordResetClickListener(this);
            } else if (!newLockType.equals(getString(R.string.array_item_lock_type_gesture_value))) {
                return true;
            } else {
                // The gesture lock counts as set when the private file "gs" holds at least one
                // entry; a missing or empty file loads no entries and leads to the prompt.
                GestureLibrary gestureLibrary = GestureLibraries.fromPrivateFile(this, "gs");
                gestureLibrary.load();
                if (gestureLibrary.getGestureEntries().size() != 0) {
                    return true;
                }
                builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.dialog_notifications);
                builder.setMessage(R.string.dialog_message_gesture_draw);
                onClickListener = new GestureSetupClickListener(this);
            }
            // The buttons are set once for whichever branch built the dialog; No only closes it,
            // and the stored lock type stays as it was.
            builder.setPositiveButton(R.string.dialog_yes, onClickListener);
            builder.setNegativeButton(R.string.dialog_no, null);
            builder.setCancelable(false);
            builder.create();
            builder.show();
            return false;
        } else if (preference.getKey().equals(getString(R.string.pref_key_fingerprint_enable))) {
            // Turning fingerprint unlock off is accepted without checks.
            if (!((Boolean) newValue).booleanValue()) {
                return true;
            }
            boolean hasFingerprintHardware = false;
            boolean hasEnrolledFingerPrints = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                FingerprintManager fp = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
                if (fp != null && fp.isHardwareDetected()) {
                    hasFingerprintHardware = true;
                    hasEnrolledFingerPrints = fp.hasEnrolledFingerprints();
                }
            }
            // Three outcomes: hardware with no enrolled finger shows a dialog whose OK runs
            // FingerprintSettingsClickListener and refuses the change; hardware with fingers
            // accepts it; no hardware, including any release below API 23, refuses it with no
            // message.
            if (hasFingerprintHardware && !hasEnrolledFingerPrints) {
                new AlertDialog.Builder(this).setTitle(R.string.dialog_title_no_registered_fingerprint).setMessage(R.string.dialog_msg_no_registered_fingerprint).setPositiveButton(R.string.dialog_ok, new FingerprintSettingsClickListener(this)).setNegativeButton(R.string.dialog_cancel, null).show();
                return false;
            } else {
                return hasFingerprintHardware;
            }
        } else if (!preference.getKey().equals(getString(R.string.pref_key_biometric_enable))) {
            // Only three keys have this listener, so this branch just accepts anything else
            // unchanged.
            return true;
        } else {
            // Turning biometric unlock on is accepted in every case, and the dialog is only a
            // notice. It appears when fingerprint hardware is detected or when
            // isBiometricAvailable returns false, so a device without fingerprint hardware that
            // passes the biometric check sees no dialog.
            if (((Boolean) newValue).booleanValue()) {
                boolean hasFingerprintHardware = false;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    FingerprintManager fp = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
                    if (fp != null && fp.isHardwareDetected()) {
                        fp.hasEnrolledFingerprints();
                        hasFingerprintHardware = true;
                    }
                }
                if (hasFingerprintHardware || !isBiometricAvailable(this)) {
                    AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.dialog_notifications).setMessage(R.string.biometric_enable_notification).setPositiveButton(R.string.dialog_ok, null).setNegativeButton(R.string.test_text, new BiometricUnlockClickListener(this)).setNeutralButton(R.string.tab_name_preference, new PasswordCancelListener(this)).create();
                    dialog.show();
                    // The neutral button's listener is replaced after show(), so pressing it runs
                    // SecuritySettingsOpenListener without the automatic dismiss that
                    // setNeutralButton would add.
                    dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new SecuritySettingsOpenListener(this));
                }
            }
            return true;
        }
    }

    /**
     * Sends taps on the setup entries to their activities and returns true so the framework does
     * nothing more; other taps go to the superclass. Request codes 1 (pattern), 2 (gesture) and 4
     * (passcode, through startPasscodeSetup) must match the branches of onActivityResult, while
     * password setup and the gesture test are started without a result.
     */
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        if (preference instanceof EditTextPreference) {
            ((EditTextPreference) preference).getEditText().requestFocus();
        }
        Intent intent;
        if (preference.getKey().equals(getResources().getString(R.string.pref_key_app_lock_password))) {
            intent = new Intent(this, SetPasswordActivity.class);
            // The password and passcode launches differ only in this type value, 0 here and 2 in
            // startPasscodeSetup; both pass where as 1.
            intent.putExtra("EXTRA_SET_PASSWORD_TYPE", 0);
            intent.putExtra("EXTRA_SET_PASSWORD_WHERE", 1);
            startActivity(intent);
            return true;
        } else if (preference.getKey().equals(getResources().getString(R.string.pref_key_pattern_setting))) {
            startActivityForResult(new Intent(this, DrawingPatternActivity.class), 1);
            return true;
        } else if (preference.getKey().equals(getResources().getString(R.string.pref_key_passcode))) {
            startPasscodeSetup();
            return true;
        } else if (preference.getKey().equals(getString(R.string.pref_key_gesture_setting))) {
            startActivityForResult(new Intent(this, DrawingGestureActivity.class), 2);
            return true;
        } else if (!preference.getKey().equals(getString(R.string.pref_key_gesture_test))) {
            return super.onPreferenceTreeClick(preferenceScreen, preference);
        } else {
            intent = new Intent(this, TestingGestureActivity.class);
            // These names match onActivityResult, which saves a new gesture to "gs" and renames
            // its bitmap to gesture.jpg, so the test screen reads what setup wrote.
            intent.putExtra("EXTRA_GESTURE_FILE_NAME", "gs");
            intent.putExtra("EXTRA_GESTURE_BITMAP_FILE_NAME", "gesture.jpg");
            startActivity(intent);
            return true;
        }
    }

    /**
     * Finds BiometricManager and canAuthenticate by reflection rather than by direct reference.
     * Below API 28 it returns false without trying, and any failure to find or call them also
     * yields false. Only the no-hardware result counts as unavailable, so a device with hardware
     * but nothing enrolled still returns true.
     */
    public static boolean isBiometricAvailable(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        try {
            Object biometricManager = context.getSystemService(Class.forName("android.hardware.biometrics.BiometricManager"));
            if (biometricManager == null) {
                return false;
            }
            // 12 is BIOMETRIC_ERROR_NO_HARDWARE
            return ((Integer) Class.forName("android.hardware.biometrics.BiometricManager").getMethod("canAuthenticate", new Class[0]).invoke(biometricManager, new Object[0])).intValue() != 12;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * ListPreference.setValue persists the value, so this change reaches onSharedPreferenceChanged
     * (while registered) without passing through the checks in onPreferenceChange.
     */
    public void setLockTypeValue(String value) {
        ((ListPreference) findPreference(getString(R.string.pref_key_lock_type))).setValue(value);
    }

    /**
     * Each show method removes the other three groups from the lock-type category before adding
     * its own, and removing a preference that is not there changes nothing. Order matters for
     * shared entries: here pattern_vibration_enable goes with the pattern list and returns with
     * the password list, while adding first would leave it removed.
     */
    public final void showPasswordPreferences() {
        PreferenceCategory lockTypeListCategory = (PreferenceCategory) findPreference(getString(R.string.pref_key_lock_type_cate));
        for (int i = 0; i < this.patternPreferences.size(); i++) {
            lockTypeListCategory.removePreference(this.patternPreferences.get(i));
        }
        for (int i = 0; i < this.passcodePreferences.size(); i++) {
            lockTypeListCategory.removePreference(this.passcodePreferences.get(i));
        }
        for (int i = 0; i < this.gesturePreferences.size(); i++) {
            lockTypeListCategory.removePreference(this.gesturePreferences.get(i));
        }
        for (int i = 0; i < this.passwordPreferences.size(); i++) {
            lockTypeListCategory.addPreference(this.passwordPreferences.get(i));
        }
    }

    /**
     * Example: going from password to pattern, removing the password list drops
     * pattern_vibration_enable and the last loop adds it back, so it stays visible;
     * auto_password_checking, found only in the password and passcode lists, ends hidden.
     */
    public final void showPatternPreferences() {
        PreferenceCategory lockTypeListCategory = (PreferenceCategory) findPreference(getString(R.string.pref_key_lock_type_cate));
        for (int i = 0; i < this.passwordPreferences.size(); i++) {
            lockTypeListCategory.removePreference(this.passwordPreferences.get(i));
        }
        for (int i = 0; i < this.passcodePreferences.size(); i++) {
            lockTypeListCategory.removePreference(this.passcodePreferences.get(i));
        }
        for (int i = 0; i < this.gesturePreferences.size(); i++) {
            lockTypeListCategory.removePreference(this.gesturePreferences.get(i));
        }
        for (int i = 0; i < this.patternPreferences.size(); i++) {
            lockTypeListCategory.addPreference(this.patternPreferences.get(i));
        }
    }

    /**
     * Here auto_password_checking leaves with the password list and returns with the passcode
     * list, while pattern_vibration_enable ends hidden.
     */
    public final void showPasscodePreferences() {
        PreferenceCategory lockTypeListCategory = (PreferenceCategory) findPreference(getString(R.string.pref_key_lock_type_cate));
        for (int i = 0; i < this.passwordPreferences.size(); i++) {
            lockTypeListCategory.removePreference(this.passwordPreferences.get(i));
        }
        for (int i = 0; i < this.patternPreferences.size(); i++) {
            lockTypeListCategory.removePreference(this.patternPreferences.get(i));
        }
        for (int i = 0; i < this.gesturePreferences.size(); i++) {
            lockTypeListCategory.removePreference(this.gesturePreferences.get(i));
        }
        for (int i = 0; i < this.passcodePreferences.size(); i++) {
            lockTypeListCategory.addPreference(this.passcodePreferences.get(i));
        }
    }

    /**
     * No gesture entry appears in another list, so every password, pattern and passcode entry ends
     * hidden, both shared ones included.
     */
    public final void showGesturePreferences() {
        PreferenceCategory lockTypeListCategory = (PreferenceCategory) findPreference(getString(R.string.pref_key_lock_type_cate));
        for (int i = 0; i < this.passwordPreferences.size(); i++) {
            lockTypeListCategory.removePreference(this.passwordPreferences.get(i));
        }
        for (int i = 0; i < this.patternPreferences.size(); i++) {
            lockTypeListCategory.removePreference(this.patternPreferences.get(i));
        }
        for (int i = 0; i < this.passcodePreferences.size(); i++) {
            lockTypeListCategory.removePreference(this.passcodePreferences.get(i));
        }
        for (int i = 0; i < this.gesturePreferences.size(); i++) {
            lockTypeListCategory.addPreference(this.gesturePreferences.get(i));
        }
    }

    /**
     * Request code 4 routes the result to its own branch of onActivityResult;
     * onPreferenceTreeClick uses this for the passcode entry.
     */
    public void startPasscodeSetup() {
        Intent intent = new Intent(this, SetPasswordActivity.class);
        intent.putExtra("EXTRA_SET_PASSWORD_TYPE", 2);
        intent.putExtra("EXTRA_SET_PASSWORD_WHERE", 1);
        startActivityForResult(intent, 4);
    }

    /**
     * Android calls this before onResume registers the shared-preference listener again, so values
     * committed directly here do not reach onSharedPreferenceChanged; follow-up work for a new
     * lock type is posted 500 ms later on the handler. A failed result gives a toast for gesture
     * and pattern and nothing for passcode, and request code 3 ignores resultCode and checks
     * enrolment again.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Gesture gesture;
        if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                gesture = (Gesture) data.getParcelableExtra("EXTRA_GESTURE");
                if (gesture != null) {
                    // load() is not called, so the library starts empty and save() writes a file
                    // holding only this gesture under the name "gs".
                    GestureLibrary gestures = GestureLibraries.fromPrivateFile(this, "gs");
                    gestures.addGesture("gs", gesture);
                    gestures.save();
                    // The lock screen keeps the gesture library it loaded with its view.
                    LockScreenController.reset();
                }
                String gestureBitmapFileName = data.getStringExtra("EXTRA_GESTURE_BITMAP_FILE_NAME");
                if (gestureBitmapFileName != null) {
                    File gestureBitmapFile = getFileStreamPath(gestureBitmapFileName);
                    // Moves the drawn bitmap to gesture.jpg in the same private files directory,
                    // the name the gesture test screen is given.
                    gestureBitmapFile.renameTo(new File(gestureBitmapFile.getParent(), "gesture.jpg"));
                }
                // The follow-up runnable is posted only when gesture is not yet the stored lock
                // type.
                if (!this.sharedPreferences.getString(getString(R.string.pref_key_lock_type), getString(R.string.array_item_lock_type_password_value)).equals(getString(R.string.array_item_lock_type_gesture_value))) {
                    this.handler.postDelayed(new GestureSetupRunnable(this), 500);
                }
                Toast.makeText(this, R.string.toast_gesture_draw_success, Toast.LENGTH_LONG).show();
                return;
            }
            Toast.makeText(this, R.string.toast_gesture_draw_fail, Toast.LENGTH_LONG).show();
        } else if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // This commit lands while the listener is unregistered, and pref_key_pattern is
                // not among the keys onSharedPreferenceChanged handles, so when pattern is already
                // the lock type the master entry is rebuilt here directly.
                this.sharedPreferences.edit().putString(getString(R.string.pref_key_pattern), data.getStringExtra("EXTRA_PATTERN")).commit();
                if (!this.sharedPreferences.getString(getString(R.string.pref_key_lock_type), getString(R.string.array_item_lock_type_password_value)).equals(getString(R.string.array_item_lock_type_pattern_value))) {
                    this.handler.postDelayed(new PatternTypeSetRunnable(this), 500);
                } else {
                    PasswordManager.getInstance(this).putMasterPassword(this);
                }
                Toast.makeText(this, R.string.toast_pattern_draw_success, Toast.LENGTH_LONG).show();
                return;
            }
            Toast.makeText(this, R.string.toast_pattern_draw_fail, Toast.LENGTH_LONG).show();
        } else if (requestCode == 4) {
            if (resultCode != RESULT_OK) {
                return;
            }
            // On success the runnable is posted only when passcode is not yet the stored lock
            // type; otherwise nothing more happens here.
            if (!this.sharedPreferences.getString(getString(R.string.pref_key_lock_type), getString(R.string.array_item_lock_type_password_value)).equals(getString(R.string.array_item_lock_type_passcode_value))) {
                this.handler.postDelayed(new PasswordPreferenceRunnable(this), 500);
            }
        } else if (requestCode == 3) {
            // Posts FingerprintSetupRunnable only if fingers are now enrolled on detected
            // hardware; otherwise this result changes nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                FingerprintManager fp = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
                if (fp != null && fp.isHardwareDetected()) {
                    if (fp.hasEnrolledFingerprints()) {
                        this.handler.postDelayed(new FingerprintSetupRunnable(this), 500);
                    }
                }
            }
        }
    }

    /**
     * Paired with onResume, so the listener is active only while the screen is in the foreground;
     * changes committed while paused are not delivered to onSharedPreferenceChanged.
     */
    public void onPause() {
        super.onPause();
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    public void onResume() {
        super.onResume();
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    /**
     * Dispatches each committed key to one of four outcomes: the lock type rebuilds the master
     * entry and swaps the visible group; the two hint keys rebuild the master entry; the eight
     * behaviour keys reset LockSettings; the fingerprint and biometric switches call
     * resetFingerprintState. Any other key, such as the stored pattern, is ignored.
     */
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (key.equals(getString(R.string.pref_key_lock_type))) {
            // The master password entry carries the lock type and its secret, so it is rebuilt.
            PasswordManager.getInstance(this).putMasterPassword(this);
            // Falls back to password for a missing or unknown value, the same rule as onCreate, so
            // both paths show the same group for the same stored value.
            String lockType = sharedPreferences.getString(getString(R.string.pref_key_lock_type), getString(R.string.array_item_lock_type_password_value));
            if (lockType.equals(getString(R.string.array_item_lock_type_pattern_value))) {
                showPatternPreferences();
            } else if (lockType.equals(getString(R.string.array_item_lock_type_passcode_value))) {
                showPasscodePreferences();
            } else if (lockType.equals(getString(R.string.array_item_lock_type_gesture_value))) {
                showGesturePreferences();
            } else {
                showPasswordPreferences();
            }
        } else if (!(key.equals(getString(R.string.pref_key_password_hint)) || key.equals(getString(R.string.pref_key_passcode_hint)))) {
            if (key.equals(getString(R.string.pref_key_auto_password_checking)) || key.equals(getString(R.string.pref_key_random_password_key)) || key.equals(getString(R.string.pref_key_removing_click_effect)) || key.equals(getString(R.string.pref_key_pattern_vibration_enable)) || key.equals(getString(R.string.pref_key_pattern_stealth_enable)) || key.equals(getString(R.string.pref_key_pattern_one_handed_size)) || key.equals(getString(R.string.pref_key_gesture_stealth)) || key.equals(getString(R.string.pref_key_gesture_failure_vibration))) {
                LockSettings.reset(this);
            } else if (key.equals(getString(R.string.pref_key_fingerprint_enable))) {
                // Both switches lead to the same reset, which writes false to the
                // fingerprint_samsung_api flag regardless of the switch's new value.
                resetFingerprintState(this);
            } else if (key.equals(getString(R.string.pref_key_biometric_enable))) {
                resetFingerprintState(this);
            }
        } else {
            // Hint changes rebuild the master entry but leave LockSettings as it is.
            PasswordManager.getInstance(this).putMasterPassword(this);
        }
    }
}
