/*
 * Collects a new PIN (type 0) or text passcode (type 2) on a full-screen layout styled like the
 * lock screen, then saves or returns it according to the EXTRA_SET_PASSWORD_WHERE value. onCreate
 * builds the matching entry layout and hands the activity to the input listeners. completeSetup
 * reads the password field, so that field must hold the entered text before it is called. step
 * marks the stage of entry: at 1, Back clears the input and returns to 0, and at 0 Back closes the
 * screen. A where value of 0 saves the password, may offer fingerprint or biometric unlock, then
 * leads to the launch runnable; 1 and 3 save and finish; 2 only returns the password to the
 * caller.
 */
package com.security.protector.applocker.preference;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.security.protector.applocker.R;
import com.security.protector.view.PasswordTextView;
import com.security.protector.view.PasswordView;

import app.ads.loader.AdHelper;
import app.lockscreen.LockBackgroundManager;
import app.lockscreen.LockSettings;
import app.lockscreen.LayoutBuilder;
import app.lockscreen.PasswordManager;
import app.lockscreen.ViewUtils;
import app.ui.listeners.BiometricEnableClickListener;
import app.ui.listeners.ButtonColorOnShowListener;
import app.ui.listeners.HandlerDismissPostListener;
import app.ui.listeners.FingerprintEnableClickListener;
import app.ui.listeners.PasscodeEditorActionListener;
import app.ui.listeners.PasscodeKeyListener;
import app.ui.listeners.ProtectorLaunchRunnable;
import app.ui.listeners.SetPasswordInputListener;
import app.ads2.DialogLayoutBuilder;

public class SetPasswordActivity extends Activity {
    public View contentView;
    /**
     * Full-size parameters used when the entry layout is added to the root frame.
     */
    public ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    public String password;
    public int passwordMode;
    public ViewGroup rootView;
    public int step = 0;
    /**
     * Read from EXTRA_SET_PASSWORD_WHERE in onCreate; it defaults to 0, the first-time setup path
     * of completeSetup.
     */
    public int where = 0;

    public void completeSetup() {
        // First-time setup stores the value under the app-lock password key whatever passwordMode
        // is, and records pref_key_first_set_password as true. The activity is not finished on
        // this path.
        if (this.where == 0) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
            sp.edit().putString(getString(R.string.pref_key_app_lock_password), this.password).putBoolean(getString(R.string.pref_key_first_set_password), true).commit();
            PasswordManager.getInstance(this).putMasterPassword(this);
            Handler handler = new Handler();
            ProtectorLaunchRunnable launchRunnable = new ProtectorLaunchRunnable(this);
            boolean hasFingerprintHardware = false;
            // FingerprintManager exists only from API 23. The flag becomes true only when a sensor
            // is detected and at least one fingerprint is enrolled.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                FingerprintManager fingerprintManager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
                if (fingerprintManager != null && fingerprintManager.isHardwareDetected()) {
                    hasFingerprintHardware = fingerprintManager.hasEnrolledFingerprints();
                }
            }
            boolean hasBiometricFeature = PasswordPreferenceActivity.isBiometricAvailable(this);
            // With both available, the fingerprint dialog wins; the biometric message is used only
            // when no enrolled fingerprint sensor was found.
            if (hasFingerprintHardware || hasBiometricFeature) {
                // A null negative listener simply dismisses the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(this).setNegativeButton(R.string.dialog_no, null);
                int iconColor = ViewUtils.getColor(this, R.color.lollipopGreen);
                if (hasFingerprintHardware) {
                    DialogLayoutBuilder dialogLayoutBuilder = new DialogLayoutBuilder(this);
                    View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.fingerprint_using_check_dialog, null);
                    dialogLayoutBuilder.addContentView(view);
                    builder.setTitle(R.string.fingerprint_text).setView(dialogLayoutBuilder.rootLayout).setPositiveButton(R.string.dialog_yes, new FingerprintEnableClickListener(this, sp));
                    ((ImageView) view.findViewById(R.id.fingerprint_icon_imageview)).setColorFilter(iconColor);
                } else {
                    builder.setTitle(R.string.dialog_notifications).setMessage(R.string.biometric_using_check_text).setPositiveButton(R.string.dialog_yes, new BiometricEnableClickListener(this, sp));
                }
                AlertDialog dialog = builder.create();
                dialog.setOnShowListener(new ButtonColorOnShowListener(this, dialog, iconColor));
                // Every way of closing the dialog, whether Yes, No or cancel, ends in this dismiss
                // listener. The launch runnable is handed to that listener, so it is not posted
                // directly on this path.
                dialog.setOnDismissListener(new HandlerDismissPostListener(this, handler, launchRunnable));
                dialog.show();
                return;
            }
            // Without fingerprint or biometric support, the launch runnable is posted at once and
            // runs on this thread's looper after the current call returns.
            handler.post(launchRunnable);
            return;
        }
        SharedPreferences.Editor editor;
        if (this.where == 1 || this.where == 3) {
            editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
            // The key depends on the entry type: a PIN goes to the app-lock password and a
            // passcode to pref_key_passcode. Only the passcode branch sets RESULT_OK, returning
            // the original intent.
            if (this.passwordMode == 0) {
                editor.putString(getString(R.string.pref_key_app_lock_password), this.password);
            } else if (this.passwordMode == 2) {
                editor.putString(getString(R.string.pref_key_passcode), this.password);
                setResult(RESULT_OK, getIntent());
            }
            if (this.where == 3) {
                editor.putString(getString(R.string.pref_key_lock_type), getString(R.string.array_item_lock_type_password_value));
            }
            editor.commit();
            PasswordManager.getInstance(this).putMasterPassword(this);
        } else if (this.where == 2) {
            // Nothing is stored on this path; the caller receives the text in
            // EXTRA_ENTERED_PASSWORD together with RESULT_OK.
            Intent intent = getIntent();
            intent.putExtra("EXTRA_ENTERED_PASSWORD", this.password);
            setResult(RESULT_OK, intent);
        } else {
            // Any other where value returns without finishing, so the screen stays open.
            return;
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so Back at any step other than 0 or 1 does nothing.
        if (this.step == 0) {
            finish();
        }
        // Going back from step 1 drops the first value, clears the entry and restores the opening
        // prompt, so the user starts over.
        if (this.step == 1) {
            String prompt = "";
            this.password = "";
            int isForAddPassword;
            if (this.passwordMode == 0) {
                PasswordTextView passwordEntry = (PasswordTextView) this.contentView.findViewById(R.id.pinEntry);
                passwordEntry.clear(false);
                // A where value of 2 picks the add-password prompt, matching the prompt onCreate
                // shows.
                isForAddPassword = this.where == 2 ? 1 : 0;
                if (isForAddPassword != 0) {
                    prompt = getString(R.string.set_password_pin_create_for_add_password);
                } else {
                    prompt = getString(R.string.set_password_pin_create);
                }
                passwordEntry.invalidate();
            } else if (this.passwordMode == 2) {
                ((EditText) this.contentView.findViewById(R.id.password_edit)).setText("");
                prompt = getString(R.string.set_password_passcode_create);
            }
            setInfoMessage(prompt);
            this.step = 0;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        boolean setFullScreen = false;
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(-16777216));
        this.rootView = new FrameLayout(this);
        setContentView(this.rootView);
        Intent intent = getIntent();
        // Both extras default to 0, which gives first-time setup with a PIN.
        this.where = intent.getIntExtra("EXTRA_SET_PASSWORD_WHERE", 0);
        this.passwordMode = intent.getIntExtra("EXTRA_SET_PASSWORD_TYPE", 0);
        if (this.passwordMode == 0) {
            this.contentView = LayoutBuilder.getInstance(this).createWidgetLayout(this, 0, false, false);
            this.rootView.addView(this.contentView, this.layoutParams);
            int themeAppLock = LockSettings.getInstance(this).getThemePassword();
            PasswordView passwordKeypadLayout = (PasswordView) this.contentView.findViewById(R.id.password_keypad_layout);
            passwordKeypadLayout.initKeypad(themeAppLock, false, true, false);
            passwordKeypadLayout.setOnPasswordKeypadListener(new SetPasswordInputListener(this, (PasswordTextView) this.contentView.findViewById(R.id.pinEntry)));
            if (themeAppLock != 1) {
                findViewById(R.id.password_edit_line).setVisibility(View.VISIBLE);
            }
            setInfoMessage(getString(this.where == 2 ? R.string.set_password_pin_create_for_add_password : R.string.set_password_pin_create));
        } else if (this.passwordMode == 2) {
            this.contentView = LayoutBuilder.getInstance(this).createWidgetLayout(this, 2, false, false);
            this.rootView.addView(this.contentView, this.layoutParams);
            // The keyboard opens at once.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            EditText passcodeEdit = (EditText) this.contentView.findViewById(R.id.password_edit);
            passcodeEdit.setText("");
            passcodeEdit.setOnKeyListener(new PasscodeKeyListener(this, passcodeEdit));
            passcodeEdit.setOnEditorActionListener(new PasscodeEditorActionListener(this, passcodeEdit));
            setInfoMessage(getString(R.string.set_password_passcode_create));
        }
        // The status bar is made transparent only on API levels above KitKat.
        boolean useWindowFullScreenFlag = Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT;
        if (useWindowFullScreenFlag && Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            setFullScreen = true;
        }
        if (setFullScreen) {
            ViewUtils.applyTransparentStatusBar(this, this.contentView);
        }
        // The lock background setting picks the drawable: the wallpaper value loads the lock
        // background and the gallery value a random one. Any other value leaves the drawable null,
        // while the background view is still added with the configured scale type and color.
        String background = LockSettings.getInstance(this).getLockBack();
        // Any throwable from loading or building the background is caught here, so the screen
        // still opens, with only the window background behind the entry layout.
        try {
            Drawable drawable = null;
            if (background.equals(getString(R.string.array_item_lock_back_wallpaper_value))) {
                drawable = LockBackgroundManager.getInstance().getLockBackground(this);
            } else if (background.equals(getString(R.string.array_item_lock_back_gallary_value))) {
                drawable = LockBackgroundManager.getInstance().getRandomBackground(this);
            }
            ImageView lockScreenBack = LayoutBuilder.getInstance(this).createBackground(this);
            LayoutBuilder.getInstance(this).applyScaleType(lockScreenBack, LockSettings.getInstance(this).getLockScreenBackgroundScaleType(), LockSettings.getInstance(this).getLockScreenBackgroundColor());
            lockScreenBack.setImageDrawable(drawable);
            // Index 0 places the background beneath the entry layout that is already in the frame.
            this.rootView.addView(lockScreenBack, 0);
        } catch (Throwable e) {
        }
        // Both icon views are optional in the layouts, and each is set only when it is found.
        ImageView icon = (ImageView) this.contentView.findViewById(R.id.info_image_imageview);
        if (icon != null) {
            icon.setImageResource(R.mipmap.ic_launcher);
        }
        icon = (ImageView) this.contentView.findViewById(R.id.info_image_back_imageview);
        if (icon != null) {
            icon.setVisibility(View.VISIBLE);
        }
    }

    public void setInfoMessage(String msg) {
        // The view is looked up in the whole window, so a layout without it turns the call into a
        // no-op.
        TextView infoMessageTextView = (TextView) findViewById(R.id.info_msg_text);
        if (infoMessageTextView != null) {
            infoMessageTextView.setText(msg);
            infoMessageTextView.invalidate();
        }
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // The wrapped context must be the one passed to super, since a ContextWrapper accepts its
        // base context only once.
        newBase = AdHelper.wrapContext(newBase);
        super.attachBaseContext(newBase);
    }
}
