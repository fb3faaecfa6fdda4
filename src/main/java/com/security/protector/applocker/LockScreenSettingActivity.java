/*
 * Lets the user preview and adjust how the lock screen looks: it builds a live lock view for the
 * stored lock type, lays a bar of setting buttons over it, and shows or hides parts of the preview
 * as those buttons are pressed. onCreate copies each stored preference into a working field and a
 * matching orig* snapshot. The click handler changes only the working fields, and onKeyDown
 * compares the two sets on Back to offer saving. updateLockScreenView picks one of five layouts
 * and hands it to setLockContentView, which stacks the background, lock view and button bar and
 * then draws the chosen background. Gallery backgrounds come from an image picker and a crop
 * activity, chained through onActivityResult into saveBackground, which stores the image and adds
 * it to the grid adapter.
 */
package com.security.protector.applocker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.gesture.GestureOverlayView;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.security.protector.applocker.preference.ProtectPreferenceActivity;
import com.security.protector.view.LockPatternView;
import com.security.protector.view.PasswordView;

import app.listeners.ScaleTypeDialogListener;
import app.listeners.HideOnAnimationEndListener;
import app.listeners.LockBackgroundItemListener;
import app.listeners.AppInfoCache;
import app.listeners.CameraPreviewCallback;
import app.listeners.GesturePerformedListener;
import app.listeners.LockSettingsSaveClickListener;
import app.listeners.FinishLockSettingListener;
import app.listeners.FrontCameraCheckListener;
import app.listeners.LockBackgroundChoiceListener;
import app.listeners.DialogChoiceListener;
import app.listeners.LockTypeChoiceListener;
import app.listeners.LockScreenChoiceListener;
import app.listeners.PinKeyListener;
import app.listeners.SeekBarTextListener;
import app.listeners.LockBackgroundSaveListener;
import app.listeners.ScaleFitCenterRadioListener;
import app.lockscreen.LockScreenController;
import app.lockscreen.LockSettings;
import app.lockscreen.LockBackgroundManager;
import app.lockscreen.ViewUtils;
import app.lockscreen.LayoutBuilder;
import app.listeners.BackgroundColorPickerClickListener;
import app.ads2.DialogLayoutBuilder;
import app.ads2.AdConfig2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class LockScreenSettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Directory that holds the temporary picked or cropped image. Finished backgrounds go to
     * getBackgroundFolder instead.
     */
    public static final String BACKGROUND_DIR_PATH = ProtectPreferenceActivity.appLockerDirPath;
    /**
     * File name of the single temporary image inside BACKGROUND_DIR_PATH. Each pick overwrites it,
     * and saveBackground deletes it after copying.
     */
    private static final String BACKGROUND_IMAGE_NAME_TMP = "background_temp";

    /**
     * Default shared preferences. They are read in onCreate, and again whenever a branch needs the
     * current lock type or hint text.
     */
    public SharedPreferences prefs;
    /**
     * The orig* fields are a snapshot of the stored values taken in onCreate and never changed
     * afterwards. onKeyDown compares each one with its working counterpart to decide whether
     * unsaved changes exist.
     */
    public boolean origInstructionOn;
    public boolean origAppIconOn;
    public boolean origAppIconBackOn;
    public boolean origAppNameOn;
    public boolean origHintOn;
    public boolean origPwBoxOn;
    public boolean origPwButtonOn;
    public boolean origPwOkOn;
    public String origBackgroundType;
    public int origTheme;
    public int origBackBrightness;
    public int origBackScaleType;
    public int origBackColor;
    public boolean origFingerprintEnabled;
    public boolean origFingerprintIconOn;
    public boolean origPwInFingerprintOn;
    public boolean origAdFreeOn;

    /**
     * Working copies of the settings. Button clicks and dialogs edit these, and the preview is
     * drawn from them.
     */
    public boolean instructionOn;
    public boolean appIconOn;
    public boolean appIconBackOn;
    public boolean appNameOn;
    public boolean pwButtonOn;
    public boolean hintOn;
    public boolean pwOkOn;
    public boolean pwBoxOn;
    public String backgroundType;
    /**
     * Null while the gallery background is in use, because LockBackgroundManager loads that image
     * itself.
     */
    public Drawable backgroundDrawable;
    /**
     * Theme index for the current lock type. It is read from a different preference key per lock
     * type, so its range depends on that type: the theme dialog offers 5 entries for pattern, 2
     * for password and 1 for passcode or gesture.
     */
    public int themeIndex;
    /**
     * Background brightness, edited on a 0–255 seek bar. It defaults to 200 when nothing is
     * stored.
     */
    public int backBrightness;
    /**
     * Scale mode handed to LayoutBuilder.applyScaleType. The scale dialog maps 0 to fit-XY, 2 to
     * center-zoom and any other value to fit-center with a fill color.
     */
    public int backScaleType;
    /**
     * Fill color used with the fit-center scale mode. It defaults to opaque black.
     */
    public int backColor;
    public boolean fingerprintEnabled;
    /**
     * True when either the fingerprint or the biometric preference is set. It decides whether the
     * fingerprint toggle is shown, and updateLockScreenView uses the fingerprint layout only when
     * this and fingerprintEnabled are both true.
     */
    public boolean fingerprintAvailable;
    public boolean fingerprintIconOn;
    public boolean pwInFingerprintOn;
    public boolean adFreeOn;

    /**
     * Camera preview surface inserted above the background image in front-camera mode. It is null
     * otherwise, and changeBackgroundType removes it when the mode changes.
     */
    public SurfaceView previewSurface;
    public Camera camera;
    /**
     * Created lazily by loadBackgroundItems, either when the gallery mode is chosen or when a
     * background is saved. Its last element is the "add" tile, so stored backgrounds always sit
     * before index size() - 1.
     */
    public List<BackgroundItem> backgroundItems;
    public BackgroundAdapter backgroundAdapter;
    /**
     * Filesystem path read from the media provider's DATA column in onActivityResult.
     * saveBackground uses it only when no temporary file exists.
     */
    public String pickedImagePath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String key;
        // The boolean display toggles all default to true, so with an empty preference store every
        // decoration starts visible.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        key = getString(R.string.pref_key_lock_screen_decorating_inst);
        instructionOn = prefs.getBoolean(key, true);
        origInstructionOn = instructionOn;
        key = getString(R.string.pref_key_lock_screen_decorating_app_icon);
        appIconOn = prefs.getBoolean(key, true);
        origAppIconOn = appIconOn;
        key = getString(R.string.pref_key_lock_screen_decorating_app_icon_back);
        appIconBackOn = prefs.getBoolean(key, true);
        origAppIconBackOn = appIconBackOn;
        key = getString(R.string.pref_key_lock_screen_decorating_app_name);
        appNameOn = prefs.getBoolean(key, true);
        origAppNameOn = appNameOn;
        key = getString(R.string.pref_key_lock_screen_decorating_hint);
        hintOn = prefs.getBoolean(key, true);
        origHintOn = hintOn;
        key = getString(R.string.pref_key_lock_screen_decorating_pw_box);
        pwBoxOn = prefs.getBoolean(key, true);
        origPwBoxOn = pwBoxOn;
        key = getString(R.string.pref_key_lock_screen_decorating_pw_ok_btn);
        pwOkOn = prefs.getBoolean(key, true);
        origPwOkOn = pwOkOn;
        key = getString(R.string.pref_key_lock_screen_decorating_pw_btn);
        pwButtonOn = prefs.getBoolean(key, true);
        origPwButtonOn = pwButtonOn;
        key = getString(R.string.pref_key_lock_back);
        // The wallpaper background is the default when no background type is stored.
        backgroundType = prefs.getString(key, getString(R.string.array_item_lock_back_wallpaper_value));
        origBackgroundType = backgroundType;
        key = getString(R.string.pref_key_back_brightness);
        backBrightness = prefs.getInt(key, 200);
        origBackBrightness = backBrightness;
        key = getString(R.string.pref_key_lock_screen_background_scale_type);
        backScaleType = prefs.getInt(key, 0);
        origBackScaleType = backScaleType;
        key = getString(R.string.pref_key_lock_screen_background_color);
        // The default fill color is black, matching the root layout's own black background.
        backColor = prefs.getInt(key, android.graphics.Color.BLACK);
        origBackColor = backColor;
        key = getString(R.string.pref_key_enable_fingerprint_lockscreen);
        // Fingerprint use on the lock screen defaults to enabled. Whether it is offered at all
        // depends on fingerprintAvailable below.
        fingerprintEnabled = prefs.getBoolean(key , true);
        origFingerprintEnabled = fingerprintEnabled;
        key = getString(R.string.pref_key_lock_screen_decorating_fingerprint_icon);
        fingerprintIconOn = prefs.getBoolean(key, true);
        origFingerprintIconOn = fingerprintIconOn;
        key = getString(R.string.pref_key_lock_screen_decorating_pw_in_fingerprint_btn);
        pwInFingerprintOn = prefs.getBoolean(key, true);
        origPwInFingerprintOn = pwInFingerprintOn;
        key = getString(R.string.pref_key_lock_screen_decorating_ad_free);
        adFreeOn = prefs.getBoolean(key, true);
        origAdFreeOn = adFreeOn;

        // Choice background image or color.
        if (backgroundType.equals(getString(R.string.array_item_lock_back_wallpaper_value))) {
            // Wallpaper and single-color modes produce a drawable up front. For a stored
            // front-camera value no branch matches, backgroundDrawable stays null, and
            // setLockContentView adds the camera preview instead.
            backgroundDrawable = LockBackgroundManager.getInstance().getWallpaperDrawable(this, backBrightness);
        } else if (backgroundType.equals(getString(R.string.array_item_lock_back_gallary_value))) {
            // In gallery mode the image is found by LockBackgroundManager itself, so no drawable
            // is kept here.
            LockBackgroundManager.getInstance().findBackgroundFile(this, backBrightness);
            backgroundDrawable = null;
        } else if (backgroundType.equals(getString(R.string.array_item_lock_back_single_color_value))) {
            backgroundDrawable = LockBackgroundManager.getInstance().createColorDrawable(this, backBrightness);
        }

        // Check theme of lock view.
        String lockType = prefs.getString(getString(R.string.pref_key_lock_type),
                getString(R.string.array_item_lock_type_password_value));
        // Each lock type stores its theme under its own key with its own default: pattern 2,
        // passcode 0, password 1. Gesture and any unknown type fall into the password branch here.
        if (lockType.equals(getString(R.string.array_item_lock_type_pattern_value))) {
            key = getString(R.string.pref_key_theme_pattern);
            themeIndex = prefs.getInt(key, 2);
        } else if (lockType.equals(getString(R.string.array_item_lock_type_passcode_value))) {
            key = getString(R.string.pref_key_theme_passcode);
            themeIndex = prefs.getInt(key, 0);
        } else {
            key = getString(R.string.pref_key_theme_password);
            themeIndex = prefs.getInt(key, 1);
        }
        origTheme = themeIndex;
        key = getString(R.string.pref_key_fingerprint_enable);
        // Either flag makes fingerprint available. For example, a stored biometric flag of true
        // with no fingerprint flag still yields true.
        fingerprintAvailable = prefs.getBoolean(key, false);
        key = getString(R.string.pref_key_biometric_enable);
        fingerprintAvailable = fingerprintAvailable || prefs.getBoolean(key, false);
        // Building the view last ensures the layout sees every field loaded above.
        updateLockScreenView();
    }

    /**
     * Rebuilds the whole content view for the current mode and resets which setting buttons are
     * shown, their active colors and their click listeners. It is called again when fingerprint is
     * toggled, so every branch must reset all buttons and not rely on the previous layout.
     */
    public final void updateLockScreenView() {
        // Fingerprint mode takes precedence over the stored lock type, but only while the hardware
        // flag and the user toggle are both on.
        if (fingerprintAvailable && fingerprintEnabled) {
            // Passes 4 as the layout selector. The last argument is true only when AdConfig2
            // resolves the ad state to 1.
            View lockView = LayoutBuilder.getInstance(this).createWidgetLayout(this, 4, false,
                    AdConfig2.getInstance(this).resolveAdState(this) == 1);
            setLockContentView(lockView);
            setViewVisibility(R.id.lock_screen_setting_fingerprint_btn, View.VISIBLE);
            setViewVisibility(R.id.lock_screen_setting_theme_btn, View.GONE);
            setViewVisibility(R.id.lock_screen_setting_back_btn, View.VISIBLE);
            setViewVisibility(R.id.lock_screen_setting_back_scale_btn, View.VISIBLE);
            setViewVisibility(R.id.lock_screen_setting_brightness_back_btn, View.VISIBLE);
            setViewVisibility(R.id.lock_screen_setting_inst_btn, View.GONE);
            setViewVisibility(R.id.lock_screen_setting_app_icon_btn, View.VISIBLE);
            setViewVisibility(R.id.lock_screen_setting_app_name_btn, View.VISIBLE);
            setViewVisibility(R.id.lock_screen_setting_hint_btn, View.GONE);
            setViewVisibility(R.id.lock_screen_setting_pwbox_btn, View.GONE);
            setViewVisibility(R.id.lock_screen_setting_pw_btn, View.GONE);
            setViewVisibility(R.id.lock_screen_setting_pw_ok_btn, View.GONE);
            setViewVisibility(R.id.lock_screen_setting_fingerprint_icon_btn, View.VISIBLE);
            setViewVisibility(R.id.lock_screen_setting_pw_in_fingerprint_btn, View.VISIBLE);
            // The preview elements use INVISIBLE rather than GONE when hidden, so the rest of the
            // lock layout does not shift as they are toggled.
            setViewVisibility(R.id.info_image_imageview, appIconOn ? View.VISIBLE : View.INVISIBLE);
            setViewVisibility(R.id.info_image_back_imageview, appIconBackOn ? View.VISIBLE : View.INVISIBLE);
            setViewVisibility(R.id.info_msg_text, appNameOn ? View.VISIBLE : View.INVISIBLE);
            setViewVisibility(R.id.fingerprint_info_icon, fingerprintIconOn ? View.VISIBLE : View.INVISIBLE);
            setViewVisibility(R.id.change_password_btn, pwInFingerprintOn ? View.VISIBLE : View.INVISIBLE);
            setButtonActiveColor(R.id.lock_screen_setting_app_icon_btn, appIconOn);
            setButtonActiveColor(R.id.lock_screen_setting_app_name_btn, appNameOn);
            setButtonActiveColor(R.id.lock_screen_setting_fingerprint_icon_btn, fingerprintIconOn);
            setButtonActiveColor(R.id.lock_screen_setting_pw_in_fingerprint_btn, pwInFingerprintOn);
            // bindBackButtons wires the three background-related buttons, which all five layouts
            // share.
            bindBackButtons();
            // Only the buttons made visible in this branch get this activity as their click
            // listener. The others are left unbound.
            findViewById(R.id.lock_screen_setting_fingerprint_btn).setOnClickListener(this);
            findViewById(R.id.lock_screen_setting_app_icon_btn).setOnClickListener(this);
            findViewById(R.id.lock_screen_setting_app_name_btn).setOnClickListener(this);
            findViewById(R.id.lock_screen_setting_fingerprint_icon_btn).setOnClickListener(this);
            findViewById(R.id.lock_screen_setting_pw_in_fingerprint_btn).setOnClickListener(this);
        } else {
            // The stored lock type picks the layout. Any value other than pattern, passcode or
            // gesture falls through to the password layout.
            String lockType = prefs.getString(getString(R.string.pref_key_lock_type),
                    getString(R.string.array_item_lock_type_password_value));
            if (lockType.equals(getString(R.string.array_item_lock_type_pattern_value))) {
                // Pattern and password have their own builder methods. Passcode and gesture are
                // built inline below with the same structure.
                showPatternLayout();
            } else if (lockType.equals(getString(R.string.array_item_lock_type_passcode_value))) {
                // Passes 2 as the layout selector for the passcode branch.
                View lockView = LayoutBuilder.getInstance(this).createWidgetLayout(this, 2, false,
                        AdConfig2.getInstance(this).resolveAdState(this) == 1);
                setLockContentView(lockView);
                // In passcode mode the info text shows the stored passcode hint rather than the
                // app name, and the hint button controls its visibility.
                TextView infoText = (TextView) findViewById(R.id.info_msg_text);
                String passcodeHint = prefs.getString(getString(R.string.pref_key_passcode_hint),
                        getString(R.string.default_passcode_hint));
                infoText.setText(passcodeHint);
                // The fingerprint toggle appears only when the hardware flag is set. Its color
                // then reflects fingerprintEnabled, which is false whenever this branch runs with
                // fingerprint available.
                setViewVisibility(R.id.lock_screen_setting_fingerprint_btn,
                        fingerprintAvailable ? View.VISIBLE : View.GONE);
                setViewVisibility(R.id.lock_screen_setting_theme_btn, View.VISIBLE);
                setViewVisibility(R.id.lock_screen_setting_back_btn, View.VISIBLE);
                setViewVisibility(R.id.lock_screen_setting_back_scale_btn, View.VISIBLE);
                setViewVisibility(R.id.lock_screen_setting_brightness_back_btn, View.VISIBLE);
                setViewVisibility(R.id.lock_screen_setting_inst_btn, View.GONE);
                setViewVisibility(R.id.lock_screen_setting_app_icon_btn, View.VISIBLE);
                setViewVisibility(R.id.lock_screen_setting_app_name_btn, View.GONE);
                setViewVisibility(R.id.lock_screen_setting_hint_btn, View.VISIBLE);
                setViewVisibility(R.id.lock_screen_setting_pwbox_btn, View.GONE);
                setViewVisibility(R.id.lock_screen_setting_pw_btn, View.GONE);
                setViewVisibility(R.id.lock_screen_setting_pw_ok_btn, View.VISIBLE);
                setViewVisibility(R.id.lock_screen_setting_fingerprint_icon_btn, View.GONE);
                setViewVisibility(R.id.lock_screen_setting_pw_in_fingerprint_btn, View.GONE);
                setViewVisibility(R.id.info_image_imageview, appIconOn ? View.VISIBLE : View.INVISIBLE);
                setViewVisibility(R.id.info_image_back_imageview, appIconBackOn ? View.VISIBLE : View.INVISIBLE);
                setViewVisibility(R.id.info_msg_text, hintOn ? View.VISIBLE : View.INVISIBLE);
                setViewVisibility(R.id.pw_box_ok_layout, pwOkOn ? View.VISIBLE : View.INVISIBLE);
                setButtonActiveColor(R.id.lock_screen_setting_fingerprint_btn, fingerprintEnabled);
                setButtonActiveColor(R.id.lock_screen_setting_app_icon_btn, appIconOn);
                setButtonActiveColor(R.id.lock_screen_setting_hint_btn, hintOn);
                setButtonActiveColor(R.id.lock_screen_setting_pw_ok_btn, pwOkOn);
                bindBackButtons();
                findViewById(R.id.lock_screen_setting_fingerprint_btn).setOnClickListener(this);
                findViewById(R.id.lock_screen_setting_app_icon_btn).setOnClickListener(this);
                findViewById(R.id.lock_screen_setting_hint_btn).setOnClickListener(this);
                findViewById(R.id.lock_screen_setting_pw_ok_btn).setOnClickListener(this);
                findViewById(R.id.lock_screen_setting_theme_btn).setOnClickListener(this);
            } else if (lockType.equals(getString(R.string.array_item_lock_type_gesture_value))) {
                // Passes 3 as the layout selector for the gesture branch. The gesture overlay must
                // be configured before setLockContentView adds the view to the hierarchy.
                View lockView = LayoutBuilder.getInstance(this).createWidgetLayout(this, 3, false,
                        AdConfig2.getInstance(this).resolveAdState(this) == 1);
                GestureOverlayView gestureOverlayView = (GestureOverlayView)lockView.findViewById(R.id.gesture_view);
                // The gesture stroke is drawn in a fixed opaque color.
                gestureOverlayView.setGestureColor(android.graphics.Color.parseColor("#FFFFD506"));
                // Performed gestures in the preview go to GesturePerformedListener, which receives
                // this activity.
                gestureOverlayView.addOnGesturePerformedListener(new GesturePerformedListener(this));
                setLockContentView(lockView);
                setViewVisibility(R.id.lock_screen_setting_fingerprint_btn,
                        fingerprintAvailable ? View.VISIBLE : View.GONE);
                setViewVisibility(R.id.lock_screen_setting_theme_btn, View.VISIBLE);
                setViewVisibility(R.id.lock_screen_setting_back_btn, View.VISIBLE);
                setViewVisibility(R.id.lock_screen_setting_back_scale_btn, View.VISIBLE);
                setViewVisibility(R.id.lock_screen_setting_brightness_back_btn, View.VISIBLE);
                setViewVisibility(R.id.lock_screen_setting_inst_btn, View.GONE);
                setViewVisibility(R.id.lock_screen_setting_app_icon_btn, View.VISIBLE);
                setViewVisibility(R.id.lock_screen_setting_app_name_btn, View.VISIBLE);
                setViewVisibility(R.id.lock_screen_setting_hint_btn, View.GONE);
                setViewVisibility(R.id.lock_screen_setting_pwbox_btn, View.GONE);
                setViewVisibility(R.id.lock_screen_setting_pw_btn, View.VISIBLE);
                setViewVisibility(R.id.lock_screen_setting_pw_ok_btn, View.GONE);
                setViewVisibility(R.id.lock_screen_setting_fingerprint_icon_btn, View.GONE);
                setViewVisibility(R.id.lock_screen_setting_pw_in_fingerprint_btn, View.GONE);
                setViewVisibility(R.id.info_image_imageview, appIconOn ? View.VISIBLE : View.INVISIBLE);
                setViewVisibility(R.id.info_image_back_imageview, appIconBackOn ? View.VISIBLE : View.INVISIBLE);
                setViewVisibility(R.id.info_msg_text, appNameOn ? View.VISIBLE : View.INVISIBLE);
                setViewVisibility(R.id.change_password_btn, pwButtonOn ? View.VISIBLE : View.INVISIBLE);
                setButtonActiveColor(R.id.lock_screen_setting_fingerprint_btn, fingerprintEnabled);
                setButtonActiveColor(R.id.lock_screen_setting_app_icon_btn, appIconOn);
                setButtonActiveColor(R.id.lock_screen_setting_app_name_btn, appNameOn);
                setButtonActiveColor(R.id.lock_screen_setting_pw_btn, pwButtonOn);
                bindBackButtons();
                findViewById(R.id.lock_screen_setting_fingerprint_btn).setOnClickListener(this);
                // The instruction button gets this listener even though it is set to GONE above.
                findViewById(R.id.lock_screen_setting_inst_btn).setOnClickListener(this);
                findViewById(R.id.lock_screen_setting_app_icon_btn).setOnClickListener(this);
                findViewById(R.id.lock_screen_setting_app_name_btn).setOnClickListener(this);
                findViewById(R.id.lock_screen_setting_pw_btn).setOnClickListener(this);
                findViewById(R.id.lock_screen_setting_theme_btn).setOnClickListener(this);
            } else {
                // Reached for the password type and for any unrecognized stored lock type.
                showPasswordLayout();
            }
        }
    }

    /**
     * Applies the current scale mode and fill color to the background image view, then sets the
     * drawable. Passing null clears the image, which gallery and camera modes rely on. Missing
     * views are skipped, and any exception or OutOfMemoryError is swallowed, so the preview keeps
     * whatever it showed before.
     */
    public void applyBackground(Drawable backgroundDrawable) {
        try {
            ImageView imageView = (ImageView)findViewById(R.id.lock_screen_back_imageview);
            if (imageView != null) {
                // The scale type is applied before the drawable, so the new image is laid out with
                // the new mode.
                LayoutBuilder.getInstance(this).applyScaleType(imageView, backScaleType, backColor);
                imageView.setImageDrawable(backgroundDrawable);
            }
        } catch (Exception | OutOfMemoryError error) {
            // ignore error.
        }
    }

    /**
     * Replaces the activity's content with a fresh black FrameLayout whose children, from bottom
     * to top, are LayoutBuilder's background, the lock view, the settings button bar and, when ads
     * apply, an ad-free button. It then fills in the background, app label and icon. Every call
     * discards the previous hierarchy, so views and listeners must be looked up again afterwards.
     */
    public final void setLockContentView(View lockView) {
        // A new root is created on each call, so views found before this call no longer belong to
        // the screen.
        FrameLayout rootLayout = new FrameLayout(this);
        rootLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        // Black shows through wherever the background image does not cover the screen.
        rootLayout.setBackgroundColor(android.graphics.Color.BLACK);

        int bottomMargin = 0;
        // From Lollipop on, the lock view is drawn under a transparent status bar. The button bar
        // gets bottom padding equal to the navigation bar height so it is not hidden behind that
        // bar; below Lollipop the padding stays 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ViewUtils.applyTransparentStatusBar(this, lockView);
            bottomMargin = ViewUtils.getNavigationBarHeight(this);
        }

        // The root is set as content before children are added. This lets findViewById below find
        // views from the lock view and button bar.
        setContentView(rootLayout);

        rootLayout.addView(lockView);
        // Index 0 places the background beneath the lock view that was already added.
        rootLayout.addView(LayoutBuilder.getInstance(this).createBackground(this), 0);

        LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The settings button bar is added last among these three children, so it is drawn above
        // the lock preview and receives touches first.
        View buttonLayout = inflater.inflate(R.layout.lock_screen_setting_layout, null);
        buttonLayout.setPadding(0, 0, 0, bottomMargin);
        rootLayout.addView(buttonLayout);

        // change lock screen background.
        try {
            // Front-camera mode inserts a live preview surface. Every other mode draws the stored
            // drawable, which is null in gallery mode.
            if (backgroundType.equals(getString(R.string.array_item_lock_back_front_camera_value))) {
                addCameraPreview();
            } else {
                applyBackground(backgroundDrawable);
            }

            // The label and icon are looked up for this app's own package. When a lookup yields
            // null, the app name string and launcher icon are used instead.
            String applicationName = AppInfoCache.getInstance(this).loadLabel2(this, getPackageName(), null);
            Drawable applicationIcon = AppInfoCache.getInstance(this).loadIcon(this, getPackageName(), null, false);

            TextView infoText = (TextView) findViewById(R.id.info_msg_text);
            if (infoText != null) {
                if (applicationName == null) {
                    infoText.setText(getString(R.string.app_name));
                } else {
                    infoText.setText(applicationName);
                }
            }

            // The lookups are null-checked because not every lock layout contains these views.
            ImageView imageView = findViewById(R.id.info_image_imageview);
            if (imageView != null) {
                if (applicationIcon == null) {
                    imageView.setImageDrawable(getResources().getDrawable(R.mipmap.ic_launcher));
                } else {
                    imageView.setImageDrawable(applicationIcon);
                }
            }

            ImageView imageBackView = findViewById(R.id.info_image_back_imageview);
            if (imageBackView != null) {
                // The icon backing view is forced visible here. Callers then set it from
                // appIconBackOn right after this method returns.
                imageBackView.setVisibility(View.VISIBLE);
            }
        } catch (Exception | Error error) {
            // ignore error.
        }

        // ad free layout
        boolean isAdSupported = (AdConfig2.getInstance(this).resolveAdState(this) == 1);
        // The ad-free button is added only when the ad state resolves to 1 and AdConfig2 enables
        // the rewarded button on the lock screen. Otherwise its settings toggle stays in whatever
        // state the layout declares.
        if (isAdSupported && AdConfig2.getInstance(this).rewardedBtnInLockscreen) {
            View adFreeLayout = inflater.inflate(R.layout.ad_free_in_lockscreen, null);
            FrameLayout.LayoutParams adFreeLayoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Pinned to the top-right corner, 50 dp below the top edge, above all other children.
            adFreeLayoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
            adFreeLayoutParams.topMargin = ViewUtils.dpToPx(this, 50);
            adFreeLayout.setLayoutParams(adFreeLayoutParams);
            rootLayout.addView(adFreeLayout);

            // The matching settings toggle is shown only when the ad-free layout exists. It tracks
            // adFreeOn the same way as the other toggles.
            setViewVisibility(R.id.lock_screen_setting_ad_free_btn, View.VISIBLE);
            setViewVisibility(R.id.ad_free_layout, adFreeOn ? View.VISIBLE : View.INVISIBLE);
            setButtonActiveColor(R.id.lock_screen_setting_ad_free_btn, adFreeOn);
            findViewById(R.id.lock_screen_setting_ad_free_btn).setOnClickListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Case 2 has no break at its end. If launching the crop activity throws, control falls
        // into case 3 with the picker's result code, which is RESULT_OK there, so the picked image
        // is saved uncropped.
        switch (requestCode) {
            // return from image picker
            case 2:
                // A cancelled pick leaves the switch with nothing changed.
                if (resultCode != RESULT_OK) {
                    break;
                }
                // The returned URI is handled as a string so its prefix can be matched against the
                // photos provider below.
                String path = data.getData().toString();
                if (path == null) {
                    break;
                }

                File tempImageFile = null;
                // mkdirs makes sure the staging directory exists before the temporary file is
                // written or named.
                File tempDir = new File(BACKGROUND_DIR_PATH);
                tempDir.mkdirs();

                // Google Photo
                if (path.startsWith("content://com.google.android.apps.photos.content")) {
                    // URIs from the photos content provider have no filesystem path, so the image
                    // is decoded from a stream and re-encoded into the temporary file.
                    Uri uri = Uri.parse(path);
                    if (uri.getAuthority() != null) {
                        InputStream inputStream;
                        try {
                            // If the stream cannot be opened, the request is abandoned without
                            // touching any state.
                            inputStream = getContentResolver().openInputStream(uri);
                        } catch (Throwable t) {
                            // the picked image can't be opened
                            break;
                        }
                        try {
                            // Any failure from decoding through writing sets tempImageFile back to
                            // null, which makes the later check stop the flow.
                            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                            tempImageFile = new File(tempDir, BACKGROUND_IMAGE_NAME_TMP);
                            FileOutputStream outputStream = null;
                            try {
                                outputStream = new FileOutputStream(tempImageFile);
                            } catch (IOException e) {
                                // ignore error.
                            }
                            if (outputStream != null) {
                                try {
                                    // The JPEG is written at quality 100.
                                    tempImageFile.createNewFile();
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                                    outputStream.close();
                                } catch (Throwable t) {
                                    // A failed write leaves tempImageFile null, so a partly
                                    // written file is not sent on to crop.
                                    tempImageFile = null;
                                    try {
                                        outputStream.close();
                                    } catch (IOException e) {
                                        // ignore error.
                                    }
                                }
                            }
                        } catch (Throwable t) {
                            tempImageFile = null;
                        }
                        // The input stream is closed on every path out of this block, including
                        // after a failure.
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (Throwable t) {
                                // ignore error.
                            }
                        }
                    }
                // Other photo viewer
                } else {
                    // Other providers are asked for the DATA column to get a real file path. Here
                    // the temporary file is only named, not written; the crop activity's output
                    // fills it.
                    Cursor cursor = null;
                    try {
                        // A query failure leaves cursor null, and the request is dropped by the
                        // next check.
                        cursor = getContentResolver().query(Uri.parse(path), null, null, null, null);
                    } catch (Exception e) {
                        // ignore error.
                    }
                    if (cursor == null) {
                        break;
                    }
                    // Only the first row is read.
                    if (cursor.moveToNext()) {
                        // A provider without the DATA column gives -1, and the request is dropped.
                        int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                        if (columnIndex == -1) {
                            break;
                        }
                        String imagePath = cursor.getString(columnIndex);
                        // The path is used only if the file exists. pickedImagePath is the
                        // fallback source in saveBackground when crop produces no temporary file.
                        if (imagePath != null) {
                            File pickedFile = new File(imagePath);
                            if (!pickedFile.exists()) break;
                            pickedImagePath = imagePath;
                            tempImageFile = new File(tempDir, BACKGROUND_IMAGE_NAME_TMP);
                        }
                        cursor.close();
                    }
                }

                // check valid file
                if (tempImageFile == null) {
                    // Null means neither branch produced a usable target, for example when the
                    // DATA path was missing or the stream copy failed.
                    break;
                }

                // crop util
                // allow file Uris to be handed to the crop activity
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    try {
                        Method disableFileUriExposure = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                        disableFileUriExposure.invoke(null);
                    } catch (Exception e) {
                        // ignore error.
                    }
                }
                try {
                    // Uses the system crop intent action. Note that the crop intent takes the
                    // original picked URI as its input, not the temporary file.
                    Intent intent = new Intent("com.android.camera.action.CROP");
                    intent.putExtra("scale", true);
                    intent.putExtra("noFaceDetection", true);
                    intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                    // From Android R on, the output goes through a FileProvider content URI under
                    // this app's provider authority. Write permission is granted to every activity
                    // that resolves the intent, since the one the user picks is not known
                    // beforehand.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        intent.setDataAndType(Uri.parse(path), "image/*");
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        Uri cropUri = FileProvider.getUriForFile(
                                this, "com.security.protector.applocker.provider", tempImageFile);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
                        List<ResolveInfo> resInfos = getPackageManager().queryIntentActivities(
                                intent, PackageManager.MATCH_DEFAULT_ONLY);
                        for (ResolveInfo info : resInfos) {
                            grantUriPermission(info.activityInfo.packageName, cropUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        }
                    } else {
                        // Before Android R, a plain file URI is passed as the output.
                        intent.setDataAndType(Uri.parse(path), "image/*");
                        intent.putExtra("output", Uri.fromFile(tempImageFile));
                    }
                    // A successful launch returns here, so the fall-through into case 3 happens
                    // only when launching throws.
                    startActivityForResult(intent, 3);
                    return;
                } catch (Throwable t) {
                    // ignore error
                }

            // Reached directly from the crop activity or by fall-through from case 2. A cancelled
            // crop saves nothing.
            case 3:
                if (resultCode != RESULT_OK) {
                    break;
                }
                saveBackground();
        }
    }

    @Override
    public void onClick(View view) {
        // Stays null for plain toggles, so only the dialog branches reach builder.show() at the
        // end.
        AlertDialog.Builder builder = null;
        if (view.getId() == R.id.lock_screen_setting_back_btn) {
            String[] itemNames = getResources().getStringArray(R.array.lock_screen_back_array);
            int checkedItem = 0;
            try {
                // The stored background value is used as the checked index when it parses as an
                // integer. Otherwise the first item is checked.
                checkedItem = Integer.parseInt(backgroundType);
            } catch (Exception e) {}
            // The single-choice listener gets this activity and sees each tap. The OK listener
            // applies the choice, and Close dismisses without a listener.
            builder = new AlertDialog.Builder(this)
                    .setTitle(R.string.pref_title_lock_back)
                    .setSingleChoiceItems(itemNames, checkedItem, new FrontCameraCheckListener(this))
                    .setPositiveButton(R.string.dialog_ok, new LockBackgroundChoiceListener(this))
                    .setNegativeButton(R.string.dialog_close, null);
        } else if (view.getId() == R.id.lock_screen_setting_inst_btn) {
            // The instruction toggle changes lock_info_text, which only some layouts contain.
            // setViewVisibility skips it when absent.
            instructionOn = !instructionOn;
            setViewVisibility(R.id.lock_info_text, instructionOn ? View.VISIBLE : View.INVISIBLE);
            setButtonActiveColor(view.getId(), instructionOn);
        } else if (view.getId() == R.id.lock_screen_setting_hint_btn) {
            hintOn = !hintOn;
            String passwordType = getString(R.string.array_item_lock_type_password_value);
            boolean isPassword = prefs.getString(getString(R.string.pref_key_lock_type), passwordType)
                    .equals(getString(R.string.array_item_lock_type_password_value));
            // In password mode a hidden hint is GONE, matching showPasswordLayout, so the layout
            // closes the gap. The other modes use INVISIBLE and keep their spacing.
            setViewVisibility(R.id.info_msg_text, hintOn ? View.VISIBLE :
                    (isPassword ? View.GONE : View.INVISIBLE));
            setButtonActiveColor(view.getId(), hintOn);
        } else if (view.getId() == R.id.lock_screen_setting_app_icon_btn) {
            // The icon button cycles through three states: icon with backing, then icon only, then
            // neither, then back to both. For example, starting with both on, three presses give
            // back off, icon off, then both on again.
            if (appIconOn && appIconBackOn) {
                appIconBackOn = false;
                setViewVisibility(R.id.info_image_back_imageview, appIconBackOn ? View.VISIBLE : View.INVISIBLE);
            } else if (appIconOn && !appIconBackOn) {
                appIconOn = false;
                setViewVisibility(R.id.info_image_imageview, appIconOn? View.VISIBLE : View.INVISIBLE);
            } else {
                if (appIconOn) return;

                appIconOn = true;
                appIconBackOn = true;
                setViewVisibility(R.id.info_image_imageview, appIconOn ? View.VISIBLE : View.INVISIBLE);
                setViewVisibility(R.id.info_image_back_imageview, appIconBackOn ? View.VISIBLE : View.INVISIBLE);
            }
            // The button shows as active whenever the icon itself is visible, whether or not the
            // backing is.
            setButtonActiveColor(view.getId(), appIconOn);
        } else if (view.getId() == R.id.lock_screen_setting_app_name_btn) {
            // The app name shares info_msg_text with the hint. Which of the two toggles is offered
            // depends on the layout.
            appNameOn = !appNameOn;
            setViewVisibility(R.id.info_msg_text, appNameOn ? View.VISIBLE : View.INVISIBLE);
            setButtonActiveColor(view.getId(), appNameOn);
        } else if (view.getId() == R.id.lock_screen_setting_pwbox_btn) {
            // The password box toggle hides both the PIN entry and the password edit field. Only
            // the one present in the current layout is affected.
            pwBoxOn = !pwBoxOn;
            setViewVisibility(R.id.pinEntry, pwBoxOn ? View.VISIBLE : View.INVISIBLE);
            setViewVisibility(R.id.password_edit, pwBoxOn ? View.VISIBLE : View.INVISIBLE);
            setButtonActiveColor(view.getId(), pwBoxOn);
        } else if (view.getId() == R.id.lock_screen_setting_pw_btn) {
            pwButtonOn = !pwButtonOn;
            setViewVisibility(R.id.change_password_btn, pwButtonOn ? View.VISIBLE : View.INVISIBLE);
            setButtonActiveColor(view.getId(), pwButtonOn);
        } else if (view.getId() == R.id.lock_screen_setting_pw_ok_btn) {
            pwOkOn = !pwOkOn;
            setViewVisibility(R.id.pw_box_ok_layout, pwOkOn ? View.VISIBLE : View.INVISIBLE);
            setButtonActiveColor(view.getId(), pwOkOn);
        } else if (view.getId() == R.id.lock_screen_setting_theme_btn) {
            // The theme list depends on the stored lock type: 5 pattern themes, 1 passcode, 1
            // gesture, and 2 password themes for any other type. The dialog's checked item is
            // themeIndex, so it must be a valid position in this list.
            List<String> themeList = new ArrayList<String>();
            String lockType = prefs.getString(getString(R.string.pref_key_lock_type),
                    getString(R.string.array_item_lock_type_password_value));
            if (lockType.equals(getString(R.string.array_item_lock_type_pattern_value))) {
                themeList.add(getString(R.string.lock_theme_pattern_default));
                themeList.add(getString(R.string.lock_theme_pattern_classic));
                themeList.add(getString(R.string.lock_theme_pattern_ics));
                themeList.add(getString(R.string.lock_theme_pattern_kitkat));
                themeList.add(getString(R.string.lock_theme_pattern_lollipop));
            } else if (lockType.equals(getString(R.string.array_item_lock_type_passcode_value))) {
                themeList.add(getString(R.string.lock_theme_passcode_default));
            } else if (lockType.equals(getString(R.string.array_item_lock_type_gesture_value))) {
                themeList.add(getString(R.string.lock_theme_gesture_default));
            } else {
                themeList.add(getString(R.string.lock_theme_password_default));
                themeList.add(getString(R.string.lock_theme_password_circle));
            }
            final String[] items = themeList.toArray(new String[themeList.size()]);
            // The theme at the moment the dialog opens is fixed here and passed to both the OK and
            // the Close listener. DialogChoiceListener gets only the activity.
            final int checkedItem = themeIndex;
            builder = new AlertDialog.Builder(this)
                    .setTitle(R.string.btn_text_theme)
                    .setSingleChoiceItems(items, themeIndex, new DialogChoiceListener(this))
                    .setPositiveButton(R.string.dialog_ok, new LockTypeChoiceListener(this, checkedItem))
                    .setNegativeButton(R.string.dialog_close, new LockScreenChoiceListener(this, checkedItem));
        } else if (view.getId() == R.id.lock_screen_setting_brightness_back_btn) {
            // The brightness dialog wraps the inflated content in DialogLayoutBuilder and uses its
            // rootLayout as the dialog view.
            final DialogLayoutBuilder dialogBuilder = new DialogLayoutBuilder(this);
            LayoutInflater inflater = getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.dialog_back_brightness_setting, null);
            dialogBuilder.addContentView(dialogView);
            SeekBar seekBar = (SeekBar)dialogView.findViewById(R.id.back_brightness_seekbar);
            TextView textView = (TextView)dialogView.findViewById(R.id.brightness_text);
            textView.setText(new StringBuilder().append(backBrightness).toString());
            // The bar runs 0–255 and starts at the current brightness. SeekBarTextListener keeps
            // the number label in step as it moves.
            seekBar.setMax(255);
            seekBar.setProgress(backBrightness);
            seekBar.setOnSeekBarChangeListener(new SeekBarTextListener(this, textView, seekBar));
            // OK hands the seek bar to LockBackgroundSaveListener, which reads its progress.
            // Cancel changes nothing.
            builder = new AlertDialog.Builder(this)
                    .setTitle(R.string.dialog_title_back_brightness)
                    .setView(dialogBuilder.rootLayout)
                    .setPositiveButton(R.string.dialog_ok, new LockBackgroundSaveListener(this, seekBar))
                    .setNegativeButton(R.string.dialog_cancel, null);
        } else if (view.getId() == R.id.lock_screen_setting_back_scale_btn) {
            final DialogLayoutBuilder dialogBuilder = new DialogLayoutBuilder(this);
            LayoutInflater inflater = getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.back_scale_settings, null);
            dialogBuilder.addContentView(dialogView);
            RadioGroup radioGroup = (RadioGroup) dialogView.findViewById(R.id.scale_back_radiogroup);
            final LinearLayout colorLayout = (LinearLayout) dialogView.findViewById(R.id.scale_back_color_layout);
            final Button colorBtn = (Button) dialogView.findViewById(R.id.scale_back_color_btn);
            // The scale mode picks the radio button. 0 selects fit-XY and 2 selects center-zoom,
            // and both hide the color row. Any other value, for example 1, selects fit-center and
            // shows the color row, since only that mode leaves uncovered area to fill.
            if (backScaleType != 0 && backScaleType != 2) {
                radioGroup.check(R.id.scale_back_fitcenter_radio);
                colorLayout.setVisibility(View.VISIBLE);
            } else if (backScaleType == 2) {
                radioGroup.check(R.id.scale_back_center_zoom_radio);
                colorLayout.setVisibility(View.GONE);
            } else {
                radioGroup.check(R.id.scale_back_fitxy_radio);
                colorLayout.setVisibility(View.GONE);
            }
            // The color button shows the current fill color, and its tag carries the same int for
            // the picker and OK listeners to read.
            colorBtn.setBackgroundDrawable(new ColorDrawable(backColor));
            colorBtn.setTag(backColor);
            // Changing the radio choice lets ScaleFitCenterRadioListener show or hide the color
            // row.
            radioGroup.setOnCheckedChangeListener(new ScaleFitCenterRadioListener(this, colorLayout));
            colorBtn.setOnClickListener(new BackgroundColorPickerClickListener(this, colorBtn));
            // OK passes the radio group and color button to ScaleTypeDialogListener, which reads
            // the chosen mode and color from them.
            builder = new AlertDialog.Builder(this)
                    .setTitle(R.string.dialog_title_back_scale_settings)
                    .setView(dialogBuilder.rootLayout)
                    .setPositiveButton(R.string.dialog_ok, new ScaleTypeDialogListener(this, radioGroup, colorBtn))
                    .setNegativeButton(R.string.dialog_cancel, null);
        } else if (view.getId() == R.id.lock_screen_setting_fingerprint_btn) {
            // Fingerprint mode changes which layout is used, so the whole view is rebuilt rather
            // than one element toggled. The color set just before the rebuild is on the old
            // button; the rebuild sets the colors again.
            fingerprintEnabled = !fingerprintEnabled;
            setButtonActiveColor(view.getId(), fingerprintEnabled);
            updateLockScreenView();

            // Looked up after the rebuild, so it belongs to the new hierarchy. It is hidden when
            // fingerprint is enabled and shown when disabled.
            ImageView fingerprintImageView = this.findViewById(R.id.lock_screen_setting_fingerprint_image);
            fingerprintImageView.setVisibility(fingerprintEnabled ? View.GONE : View.VISIBLE);
            if (!fingerprintEnabled) {
                // When disabling, the image blinks after a 750 ms delay: six 500 ms passes
                // alternate fade-in and fade-out (repeat count 5, REVERSE), so the last pass fades
                // it out. HideOnAnimationEndListener receives the view for the end of the
                // animation.
                AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
                alphaAnimation.setInterpolator(new AccelerateInterpolator());
                alphaAnimation.setStartOffset(750);
                alphaAnimation.setDuration(500);
                alphaAnimation.setRepeatCount(5);
                alphaAnimation.setRepeatMode(Animation.REVERSE);
                alphaAnimation.setAnimationListener(new HideOnAnimationEndListener(this, fingerprintImageView));
                fingerprintImageView.setAnimation(alphaAnimation);
            }
            // Returns early because the rebuild already replaced this view and no dialog follows.
            return;
        } else if (view.getId() == R.id.lock_screen_setting_fingerprint_icon_btn) {
            // Shown only in the fingerprint layout, where it controls the fingerprint icon.
            fingerprintIconOn = !fingerprintIconOn;
            setViewVisibility(R.id.fingerprint_info_icon, fingerprintIconOn ? View.VISIBLE : View.INVISIBLE);
            setButtonActiveColor(view.getId(), fingerprintIconOn);
        } else if (view.getId() == R.id.lock_screen_setting_pw_in_fingerprint_btn) {
            // In fingerprint mode, change_password_btn is driven by this toggle. In gesture and
            // pattern modes the same view follows pwButtonOn.
            pwInFingerprintOn = !pwInFingerprintOn;
            setViewVisibility(R.id.change_password_btn, pwInFingerprintOn ? View.VISIBLE : View.INVISIBLE);
            setButtonActiveColor(view.getId(), pwInFingerprintOn);
        } else if (view.getId() == R.id.lock_screen_setting_ad_free_btn) {
            // The ad-free toggle is bound only when setLockContentView added the ad-free layout.
            adFreeOn = !adFreeOn;
            setViewVisibility(R.id.ad_free_layout, adFreeOn ? View.VISIBLE : View.INVISIBLE);
            setButtonActiveColor(view.getId(), adFreeOn);
        }

        // Dialog branches show their builder here. Toggle branches leave it null.
        if (builder != null) {
            builder.show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean settingsChanged = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The chain stops at the first difference, since one is enough to prompt.
            // fingerprintAvailable and the gallery image list are not compared, so adding a
            // gallery image alone does not trigger the prompt.
            if (origInstructionOn != instructionOn) {
                settingsChanged = true;
            } else if (origAppIconOn != appIconOn) {
                settingsChanged = true;
            } else if (origAppIconBackOn != appIconBackOn) {
                settingsChanged = true;
            } else if (origAppNameOn != appNameOn) {
                settingsChanged = true;
            } else if (origHintOn != hintOn) {
                settingsChanged = true;
            } else if (origPwBoxOn != pwBoxOn) {
                settingsChanged = true;
            } else if (origPwButtonOn != pwButtonOn) {
                settingsChanged = true;
            } else if (origPwOkOn != pwOkOn) {
                settingsChanged = true;
            } else if (!origBackgroundType.equals(backgroundType)) {
                settingsChanged = true;
            } else if (origTheme != themeIndex) {
                settingsChanged = true;
            } else if (origBackBrightness != backBrightness) {
                settingsChanged = true;
            } else if (origBackScaleType != backScaleType) {
                settingsChanged = true;
            } else if (origBackColor != backColor) {
                settingsChanged = true;
            } else if (origFingerprintEnabled != fingerprintEnabled) {
                settingsChanged = true;
            } else if (origFingerprintIconOn != fingerprintIconOn) {
                settingsChanged = true;
            } else if (origPwInFingerprintOn != pwInFingerprintOn) {
                settingsChanged = true;
            } else if (origAdFreeOn != adFreeOn) {
                settingsChanged = true;
            }

            // Yes goes to LockSettingsSaveClickListener and No to FinishLockSettingListener. Both
            // receive this activity.
            if (settingsChanged) {
                new AlertDialog.Builder(this)
                        .setTitle(R.string.dialog_notifications)
                        .setMessage(R.string.dialog_msg_save_lock_screen)
                        .setPositiveButton(R.string.dialog_yes, new LockSettingsSaveClickListener(this))
                        .setNegativeButton(R.string.dialog_no, new FinishLockSettingListener(this))
                        .show();
                // Returning true keeps the activity open until the user answers the dialog.
                return true;
            }
        }
        // Reached when nothing changed or the key is not Back.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Switches the preview to a new background mode. It first removes any camera surface, records
     * the new type, resolves a drawable for it, and finally applies that drawable. The drawable is
     * reset to null first, so camera and gallery modes end with the image view cleared. Gallery
     * mode also opens the grid of stored backgrounds.
     */
    public void changeBackgroundType(String backgroundType) {
        // remove camera preview from root layout when leaving camera mode
        if (this.backgroundType.equals(getString(R.string.array_item_lock_back_front_camera_value))) {
            // The surface is removed from the background image's parent, where addCameraPreview
            // put it. The reference is cleared so a later switch does not remove it twice.
            if (previewSurface != null) {
                try {
                    ImageView lockBackImageView = (ImageView) findViewById(R.id.lock_screen_back_imageview);
                    ((ViewGroup) lockBackImageView.getParent()).removeView(previewSurface);
                    previewSurface = null;
                } catch (Throwable t) {
                    // ignore error.
                }
            }
        }

        // The field must be updated before the checks below. The camera check above had to run
        // first because it reads the old value.
        this.backgroundType = backgroundType;
        backgroundDrawable = null;
        if (backgroundType.equals(getString(R.string.array_item_lock_back_wallpaper_value))) {
            backgroundDrawable = LockBackgroundManager.getInstance().getWallpaperDrawable(this, backBrightness);
        } else if (this.backgroundType.equals(getString(R.string.array_item_lock_back_gallary_value))) {
            // Items and adapter are built once and reused. saveBackground adds to the same list,
            // so the grid stays current between openings.
            if (backgroundItems == null) {
                backgroundItems = loadBackgroundItems();
                backgroundAdapter = new BackgroundAdapter(this, R.layout.lock_backgrounds_addition_item, backgroundItems);
            }

            // show background selector
            LayoutInflater inflater = getLayoutInflater();
            // Each opening inflates a fresh grid view bound to the shared adapter. Item taps go to
            // LockBackgroundItemListener.
            View dialogView = inflater.inflate(R.layout.lock_backgrounds_addition, null);
            GridView backgroundsGridView = (GridView) dialogView.findViewById(R.id.lock_backgrounds_gridveiw);
            backgroundsGridView.setAdapter(backgroundAdapter);
            backgroundsGridView.setOnItemClickListener(new LockBackgroundItemListener(this));

            // The dialog is skipped if the activity is finishing, since showing a dialog for a
            // finishing activity can fail. The gallery lookup below still runs.
            if (!isFinishing()) {
                final Dialog dialog = new Dialog(this, R.style.SAProtectorDialogThemeMinWidth);
                dialog.setContentView(dialogView);
                dialog.show();
            }

            // The gallery image is loaded by LockBackgroundManager, so the drawable stays null and
            // applyBackground below clears the image view.
            LockBackgroundManager.getInstance().findBackgroundFile(this, backBrightness);
            backgroundDrawable = null;
        } else if (this.backgroundType.equals(getString(R.string.array_item_lock_back_front_camera_value))) {
            // Camera mode leaves backgroundDrawable null, so the image view under the new surface
            // is cleared.
            addCameraPreview();
        } else if (this.backgroundType.equals(getString(R.string.array_item_lock_back_single_color_value))) {
            backgroundDrawable = LockBackgroundManager.getInstance().createColorDrawable(this, backBrightness);
        }

        // Applied in every mode. An unrecognized type also ends here with a null drawable.
        applyBackground(backgroundDrawable);
    }

    /**
     * Builds the password-type preview (layout selector 0), sets up its keypad from the current
     * theme and LockSettings flags, installs it, and then configures the password-specific
     * buttons. The keypad must be configured on the detached view before setLockContentView adds
     * it.
     */
    public void showPasswordLayout() {
        View lockView = LayoutBuilder.getInstance(this).createWidgetLayout(this, 0, false,
                AdConfig2.getInstance(this).resolveAdState(this) == 1);
        PasswordView passwordView = (PasswordView) lockView.findViewById(R.id.password_keypad_layout);
        // The click effect flag is inverted: the keypad gets true unless LockSettings reports that
        // the click effect is being removed.
        passwordView.initKeypad(themeIndex,
                LockSettings.getInstance(this).isPatternVibrationEnabled(),
                !LockSettings.getInstance(this).isRemovingClickEffect(),
                LockSettings.getInstance(this).isRandomPasswordKey());
        // Key presses in the preview go to PinKeyListener, which is given the lock view.
        passwordView.setOnPasswordKeypadListener(new PinKeyListener(this, lockView));
        // The edit underline appears for every theme except index 1.
        if (themeIndex != 1) {
            lockView.findViewById(R.id.password_edit_line).setVisibility(View.VISIBLE);
        }
        setLockContentView(lockView);
        TextView infoText = (TextView) findViewById(R.id.info_msg_text);
        String passwordHint = prefs.getString(getString(R.string.pref_key_password_hint),
                getString(R.string.default_password_hint));
        // Password mode shows the stored password hint in the info text. When the hint is off it
        // is GONE rather than INVISIBLE, matching the hint toggle in onClick.
        infoText.setText(passwordHint);
        setViewVisibility(R.id.lock_screen_setting_fingerprint_btn, fingerprintAvailable ? View.VISIBLE : View.GONE);
        setViewVisibility(R.id.lock_screen_setting_theme_btn, View.VISIBLE);
        setViewVisibility(R.id.lock_screen_setting_back_btn, View.VISIBLE);
        setViewVisibility(R.id.lock_screen_setting_back_scale_btn, View.VISIBLE);
        setViewVisibility(R.id.lock_screen_setting_brightness_back_btn, View.VISIBLE);
        setViewVisibility(R.id.lock_screen_setting_inst_btn, View.GONE);
        setViewVisibility(R.id.lock_screen_setting_app_icon_btn, View.VISIBLE);
        setViewVisibility(R.id.lock_screen_setting_app_name_btn, View.GONE);
        setViewVisibility(R.id.lock_screen_setting_hint_btn, View.VISIBLE);
        setViewVisibility(R.id.lock_screen_setting_pwbox_btn, View.VISIBLE);
        setViewVisibility(R.id.lock_screen_setting_pw_btn, View.GONE);
        setViewVisibility(R.id.lock_screen_setting_pw_ok_btn, View.GONE);
        setViewVisibility(R.id.lock_screen_setting_fingerprint_icon_btn, View.GONE);
        setViewVisibility(R.id.lock_screen_setting_pw_in_fingerprint_btn, View.GONE);
        setViewVisibility(R.id.info_image_imageview, appIconOn ? View.VISIBLE : View.INVISIBLE);
        setViewVisibility(R.id.info_image_back_imageview, appIconBackOn ? View.VISIBLE : View.INVISIBLE);
        setViewVisibility(R.id.info_msg_text, hintOn ? View.VISIBLE : View.GONE);
        setViewVisibility(R.id.password_edit, pwBoxOn ? View.VISIBLE : View.INVISIBLE);
        setButtonActiveColor(R.id.lock_screen_setting_fingerprint_btn, fingerprintEnabled);
        setButtonActiveColor(R.id.lock_screen_setting_app_icon_btn, appIconOn);
        setButtonActiveColor(R.id.lock_screen_setting_hint_btn, hintOn);
        setButtonActiveColor(R.id.lock_screen_setting_pwbox_btn, pwBoxOn);
        // Only the buttons made visible here, plus the shared background buttons, are bound.
        bindBackButtons();
        findViewById(R.id.lock_screen_setting_fingerprint_btn).setOnClickListener(this);
        findViewById(R.id.lock_screen_setting_app_icon_btn).setOnClickListener(this);
        findViewById(R.id.lock_screen_setting_hint_btn).setOnClickListener(this);
        findViewById(R.id.lock_screen_setting_pwbox_btn).setOnClickListener(this);
        findViewById(R.id.lock_screen_setting_theme_btn).setOnClickListener(this);
    }

    /**
     * Builds the pattern-type preview (layout selector 1) and applies the current theme to the
     * pattern view. The button set matches the gesture branch of updateLockScreenView.
     */
    public void showPatternLayout() {
        View lockView = LayoutBuilder.getInstance(this).createWidgetLayout(this, 1, false,
                AdConfig2.getInstance(this).resolveAdState(this) == 1);
        setLockContentView(lockView);
        // The pattern view is looked up after installation and skipped if the layout lacks it.
        LockPatternView patternView = (LockPatternView) findViewById(R.id.pattern);
        if (patternView != null) {
            patternView.setTheme(themeIndex);
        }

        setViewVisibility(R.id.lock_screen_setting_fingerprint_btn, fingerprintAvailable ? View.VISIBLE : View.GONE);
        setViewVisibility(R.id.lock_screen_setting_theme_btn, View.VISIBLE);
        setViewVisibility(R.id.lock_screen_setting_back_btn, View.VISIBLE);
        setViewVisibility(R.id.lock_screen_setting_back_scale_btn, View.VISIBLE);
        setViewVisibility(R.id.lock_screen_setting_brightness_back_btn, View.VISIBLE);
        setViewVisibility(R.id.lock_screen_setting_inst_btn, View.GONE);
        setViewVisibility(R.id.lock_screen_setting_app_icon_btn, View.VISIBLE);
        setViewVisibility(R.id.lock_screen_setting_app_name_btn, View.VISIBLE);
        setViewVisibility(R.id.lock_screen_setting_hint_btn, View.GONE);
        setViewVisibility(R.id.lock_screen_setting_pwbox_btn, View.GONE);
        setViewVisibility(R.id.lock_screen_setting_pw_btn, View.VISIBLE);
        setViewVisibility(R.id.lock_screen_setting_pw_ok_btn, View.GONE);
        setViewVisibility(R.id.lock_screen_setting_fingerprint_icon_btn, View.GONE);
        setViewVisibility(R.id.lock_screen_setting_pw_in_fingerprint_btn, View.GONE);
        setViewVisibility(R.id.info_image_imageview, appIconOn ? View.VISIBLE : View.INVISIBLE);
        setViewVisibility(R.id.info_image_back_imageview, appIconBackOn ? View.VISIBLE : View.INVISIBLE);
        setViewVisibility(R.id.info_msg_text, appNameOn ? View.VISIBLE : View.INVISIBLE);
        setViewVisibility(R.id.change_password_btn, pwButtonOn ? View.VISIBLE : View.INVISIBLE);
        setButtonActiveColor(R.id.lock_screen_setting_fingerprint_btn, fingerprintEnabled);
        setButtonActiveColor(R.id.lock_screen_setting_app_icon_btn, appIconOn);
        setButtonActiveColor(R.id.lock_screen_setting_app_name_btn, appNameOn);
        setButtonActiveColor(R.id.lock_screen_setting_pw_btn, pwButtonOn);
        bindBackButtons();
        findViewById(R.id.lock_screen_setting_fingerprint_btn).setOnClickListener(this);
        findViewById(R.id.lock_screen_setting_inst_btn).setOnClickListener(this);
        findViewById(R.id.lock_screen_setting_app_icon_btn).setOnClickListener(this);
        findViewById(R.id.lock_screen_setting_app_name_btn).setOnClickListener(this);
        findViewById(R.id.lock_screen_setting_pw_btn).setOnClickListener(this);
        findViewById(R.id.lock_screen_setting_theme_btn).setOnClickListener(this);
    }

    /**
     * Creates a full-size SurfaceView and inserts it directly above the background image view in
     * the same parent. It is drawn over the still image but under any later siblings.
     * CameraPreviewCallback receives the surface lifecycle events. Layout failures are swallowed,
     * leaving previewSurface set but not attached.
     */
    public final void addCameraPreview() {
        previewSurface = new SurfaceView(this);
        SurfaceHolder holder = previewSurface.getHolder();
        holder.addCallback(new CameraPreviewCallback(this));
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        try {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            previewSurface.setLayoutParams(lp);
            ImageView lockBackImageView = (ImageView) findViewById(R.id.lock_screen_back_imageview);
            ViewGroup lockBackViewGroup = (ViewGroup) lockBackImageView.getParent();
            int lockBackViewPosition = lockBackViewGroup.indexOfChild(lockBackImageView);
            // Index position + 1 places the surface right after the image view. For example, if
            // the image is child 0 the surface becomes child 1 and any former child 1 moves to 2.
            lockBackViewGroup.addView(previewSurface, lockBackViewPosition + 1);
        } catch (Throwable t) {
            // ignore error.
        }
    }

    /**
     * Stored backgrounds live in the "background" folder under the app's internal files directory.
     * saveBackground writes new images there.
     */
    public static File getBackgroundFolder(Context context) {
        return new File(context.getFilesDir(), "background");
    }

    /**********************************************************
     * BackgroundItem
     **********************************************************/
    public class BackgroundItem {
        /**
         * File name of the stored background. The "add" tile keeps the empty default.
         */
        public String name = "";
        /**
         * Null when loading the thumbnail failed. The adapter then shows an error icon.
         */
        public Bitmap thumbnail;

        /**
         * The no-argument form is used for stored images; the bitmap form is used for the "add"
         * tile.
         */
        public BackgroundItem() {}

        public BackgroundItem(Bitmap thumbnail) {
            this.thumbnail = thumbnail;
        }
    }

    /**********************************************************
     * BackgroundAdapter
     **********************************************************/
    public class BackgroundAdapter extends ArrayAdapter<BackgroundItem> {
        /**
         * Layout resource inflated for each grid cell.
         */
        public int itemLayoutRes;
        /**
         * Cell width in pixels, from 120 dp on large or bigger screens and 80 dp otherwise. The
         * height is 1.4 times the width.
         */
        public int itemWidth;

        /**
         * The adapter wraps the shared backgroundItems list, so changes made by saveBackground
         * show after notifyDataSetChanged.
         */
        public BackgroundAdapter(Context context, int itemLayoutRes, List<BackgroundItem> backgroundItems) {
            super(context, itemLayoutRes, backgroundItems);
            this.itemLayoutRes = itemLayoutRes;
            // The masked screen-size class is compared with LARGE, so xlarge screens also get the
            // 120 dp cells.
            itemWidth = ViewUtils.dpToPx(context,
                    (context.getResources().getConfiguration().screenLayout &
                            Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE ? 120 : 80);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Cell size is set only when inflating. For example, with a width of 160 px the height
            // is (int)(160 × 1.4) = 224 px.
            if (convertView == null) {
                final LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(itemLayoutRes, null);
                LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.lock_background_item_layout);
                layout.setLayoutParams(new AbsListView.LayoutParams(
                        itemWidth, (int)(itemWidth * 1.4f)));
            }

            // The "add" tile is always the last item, because loadBackgroundItems appends it and
            // saveBackground inserts before it.
            boolean isAddition = (position == getCount() - 1);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Stored images get a 7 dp elevation on Lollipop and later. The add tile stays
                // flat.
                convertView.setElevation(isAddition ? 0 : ViewUtils.dpToPx(getContext(), 7));
            }

            BackgroundItem backgroundItem = getItem(position);
            ImageView imageView = (ImageView)convertView.findViewById(R.id.lock_background_imageview);
            // Stored thumbnails stretch to fill the cell, while the add icon is centered at its
            // own size.
            if (backgroundItem.thumbnail != null) {
                if (isAddition) {
                    imageView.setScaleType(ImageView.ScaleType.CENTER);
                } else {
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                }
                imageView.setImageBitmap(backgroundItem.thumbnail);
            } else {
                // A missing thumbnail shows the error drawable, centered.
                imageView.setScaleType(ImageView.ScaleType.CENTER);
                imageView.setImageResource(R.drawable.ic_lock_background_error);
            }

            return convertView;
        }
    }

    /**
     * Sets visibility only if the view exists in the current layout. Callers pass ids from every
     * mode without checking which layout is active.
     */
    public final void setViewVisibility(int resId, int visibility) {
        View view = findViewById(resId);
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Shows the button's on/off state through its text color, using the active or inactive color
     * resource.
     */
    public final void setButtonActiveColor(int resId, boolean active) {
        Button btn = (Button) findViewById(resId);
        if (active) {
            btn.setTextColor(getResources().getColor(R.color.lock_screen_setting_active_btn));
        } else {
            btn.setTextColor(getResources().getColor(R.color.lock_screen_setting_deactive_btn));
        }
    }

    /**
     * Decodes a file into a 128×128 thumbnail and returns null if the file is missing or anything
     * fails. The sample size grows with the file's byte size to limit decoding memory.
     */
    public final Bitmap loadThumbnail(String path) {
        try {
            // make thumbnail bitmap from selected image.
            BitmapFactory.Options options = new BitmapFactory.Options();
            File file = new File(path);
            if (file.exists() == false) {
                return null;
            }

            long length = file.length();
            // Roughly one sample step per 200,000 bytes, rounded up to an even number. For
            // example, 700,000 bytes give 3, then 4. Files under 200,000 bytes give 0, which
            // BitmapFactory treats as 1, meaning full size.
            options.inSampleSize = (int)(length / 200000);
            if (options.inSampleSize % 2 != 0) {
                options.inSampleSize = options.inSampleSize + 1;
            }
            // A failed decode returns null, and the scaling call then throws into the catch, which
            // returns null.
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            final int miniThumbSize = 128;
            // Scaling to a fixed square ignores the aspect ratio. The true flag enables filtering.
            Bitmap thumbnail = Bitmap.createScaledBitmap(bitmap, miniThumbSize, miniThumbSize, true);
            // The full decode is recycled only when scaling produced a new bitmap, so the returned
            // thumbnail is never recycled here.
            if (bitmap != thumbnail) {
                bitmap.recycle();
            }
            return thumbnail;
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Binds the three background buttons that every layout shows.
     */
    public final void bindBackButtons() {
        findViewById(R.id.lock_screen_setting_back_btn).setOnClickListener(this);
        findViewById(R.id.lock_screen_setting_back_scale_btn).setOnClickListener(this);
        findViewById(R.id.lock_screen_setting_brightness_back_btn).setOnClickListener(this);
    }

    /**
     * Stores the staged image as a new gallery background and adds it before the "add" tile. The
     * source is the temporary file if present, otherwise pickedImagePath. Files over 800,000 bytes
     * are re-encoded at half size; smaller ones are copied unchanged. Any failure shows an error
     * toast and returns before the list or temporary file is touched.
     */
    public final void saveBackground() {
        // The list may not exist yet when a background is added before the gallery dialog was ever
        // opened.
        if (backgroundItems == null) {
            backgroundItems = loadBackgroundItems();
            backgroundAdapter = new BackgroundAdapter(this,
                    R.layout.lock_backgrounds_addition_item, backgroundItems);
        }

        // The target is named after the current time in milliseconds, so each save gets a distinct
        // file.
        File targetDir = getBackgroundFolder(this);
        targetDir.mkdirs();
        String fileName = new StringBuilder().append(System.currentTimeMillis()).toString();

        File imageFile = null;
        // The crop activity writes to this temporary file. It takes priority over the original
        // picked path when both exist.
        File tempFile = new File(BACKGROUND_DIR_PATH, BACKGROUND_IMAGE_NAME_TMP);
        if (tempFile.exists()) {
            imageFile = tempFile;
        } else {
            // No temporary file and no picked path means nothing was staged, so only the error
            // toast is shown.
            if (pickedImagePath != null) {
                imageFile = new File(pickedImagePath);
            }
        }

        if (imageFile == null) {
            Toast.makeText(this, R.string.toast_msg_unknown_error, Toast.LENGTH_LONG).show();
            return;
        }

        // size check
        final long maxSize = 800000L;
        // For example, a 2,000,000-byte file is over the 800,000-byte limit and is decoded with
        // inSampleSize 2. That halves each side and cuts the pixel count to a quarter, and the
        // result is written back as JPEG at quality 100.
        if (imageFile.length() > maxSize) {
            try {
                // downsample the selected image.
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The sample size is a fixed 2 whatever the file size, so a very large source can
                // still produce a large output.
                options.inSampleSize = 2;
                Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
                // The output path is targetDir + "/" + fileName, the same path used for the
                // thumbnail below.
                FileOutputStream fileOutputStream = new FileOutputStream(targetDir + "/" + fileName);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                fileOutputStream.close();
                bitmap.recycle();
            } catch (Throwable t) {
                Toast.makeText(this, R.string.toast_msg_unknown_error, Toast.LENGTH_LONG).show();
                return;
            }
        } else {
            // A file within the size limit is copied byte for byte through ViewUtils.copyFile.
            boolean copyResult = ViewUtils.copyFile(
                    imageFile.getAbsolutePath(), targetDir + "/" + fileName);
            if (!copyResult) {
                Toast.makeText(this, R.string.toast_msg_unknown_error, Toast.LENGTH_LONG).show();
                return;
            }
        }

        // delete temp background
        tempFile.delete();

        // update background data
        if (backgroundItems.size() == 1) {
            // A size of 1 means the list holds only the "add" tile, so this is the first stored
            // background. The manager then looks up the file and the preview is cleared.
            LockBackgroundManager.getInstance().findBackgroundFile(this, backBrightness);
            backgroundDrawable = null;
            applyBackground(null);
        }

        // The new item's name is the timestamp file name, so it matches what loadBackgroundItems
        // would produce after a reload.
        BackgroundItem backgroundItem = new BackgroundItem();
        backgroundItem.name = fileName;
        backgroundItem.thumbnail = loadThumbnail(targetDir + "/" + fileName);
        // Inserting at size() - 1 keeps the "add" tile last. For example, with 3 stored items and
        // the tile at index 3, the new item goes to index 3 and the tile moves to 4.
        backgroundItems.add(backgroundItems.size() - 1, backgroundItem);
        backgroundAdapter.notifyDataSetChanged();
        // The manager reloads its background list, and LockScreenController is reset after the new
        // file is in place.
        LockBackgroundManager.getInstance().reload(this);
        LockScreenController.reset();
    }

    /**
     * Builds one item per stored background path, in the order LockBackgroundManager returns them. The
     * "add" tile is appended last. A thumbnail that fails to load stays null.
     */
    public final List<BackgroundItem> loadBackgroundItems() {
        List<BackgroundItem> items = new ArrayList<BackgroundItem>();
        // The manager supplies the stored background paths. The name is the file's last path
        // segment, and thumbnails are built on the calling thread, one file at a time.
        List<String> list = LockBackgroundManager.getInstance().listBackgroundFiles(this);

        // An empty list yields a list holding only the "add" tile.
        for (String filePath : list) {
            BackgroundItem backgroundItem = new BackgroundItem();

            backgroundItem.name = new File(filePath).getName();
            backgroundItem.thumbnail = loadThumbnail(filePath);
            items.add(backgroundItem);
        }

        // addition item
        items.add(new BackgroundItem(BitmapFactory.decodeResource(
                getResources(), R.drawable.ic_lock_background_addtion)));

        // The returned list always has at least one element, the "add" tile at the end.
        return items;
    }
}
