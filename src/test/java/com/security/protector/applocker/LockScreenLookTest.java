/*
 * Drives the lock screen settings screen through its dialogs as a user would, saves on leaving,
 * and then opens a new lock screen to check that each saved choice shows there. Every test starts
 * from the master PIN and the storage and camera grants set in scene, on top of the singletons
 * AppTest clears. The helpers follow a fixed order: a settings button opens an AlertDialog, an
 * item or control is set, ok or answer presses a button and idles the main looper, and save leaves
 * with back and answers Yes. lockScreen reaches the lock screen through StartActivity, while
 * entireLock opens it directly with the whole-device extras.
 */
package com.security.protector.applocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.security.protector.applocker.engine.SAPLockActivity;
import com.security.protector.applocker.preference.EntireLockPreferenceActivity;
import com.security.protector.view.PasswordView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The lock screen's look, set in LockScreenSettingActivity and shown by the lock screen. */
public class LockScreenLookTest extends AppTest {

	@Before
	public void scene() {
		// The PIN is stored before any screen starts, so the app behaves as it does after its
		// first run when lockScreen later goes through StartActivity.
		setMasterPin("1234");
		// Storage is granted for the gallery picture kept in the background folder, and camera for
		// the live preview background.
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
	}

	/**
	 * Three background kinds are set in turn (colour, gallery picture, front camera), each saved
	 * and then checked on a newly built lock screen.
	 */
	@Test
	public void background() {
		// a single colour from the colour picker, dimmed and centre-cropped
		LockScreenSettingActivity screen = start(LockScreenSettingActivity.class, null);
		// Item 4 of the background list is the single-colour choice; confirming it opens the
		// colour picker, which getLatestDialog returns next.
		chooseBackground(screen, 4);
		Dialog picker = ShadowDialog.getLatestDialog();
		// seekBars walks the picker's view tree depth-first, and its first three bars are taken as
		// red, green and blue in that order, so 200, 40, 90 should give rgb(200, 40, 90).
		int[] rgb = {200, 40, 90};
		for (int i = 0; i < 3; i++) seekBars(picker.getWindow().getDecorView()).get(i).setProgress(rgb[i]);
		((AlertDialog) picker).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The brightness seek bar at 120 becomes the alpha of the lock screen's colour drawable,
		// as the expected value built below shows.
		screen.findViewById(R.id.lock_screen_setting_brightness_back_btn).performClick();
		((SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.back_brightness_seekbar)).setProgress(120);
		// ok presses OK on the newest dialog, which is the brightness dialog at this point.
		ok();
		// The centre-zoom radio in the scale dialog is expected to become CENTER_CROP on the lock
		// screen's image view.
		screen.findViewById(R.id.lock_screen_setting_back_scale_btn).performClick();
		((RadioGroup) ShadowDialog.getLatestDialog().findViewById(R.id.scale_back_radiogroup)).check(R.id.scale_back_center_zoom_radio);
		ok();
		// Choices are stored only when save answers Yes, so lockScreen must come after this call.
		save(screen);
		// lockScreen builds a new lock screen activity, so what it shows comes from the saved
		// settings and not from the settings screen's state.
		ImageView back = lockScreen().findViewById(R.id.lock_screen_back_imageview);
		// The expected colour goes through ColorDrawable.setAlpha as well, so the same alpha
		// scaling is applied to the full-opacity colour and the comparison holds whatever rounding
		// that scaling does.
		ColorDrawable dimmed = new ColorDrawable(Color.rgb(200, 40, 90));
		dimmed.setAlpha(120);
		assertEquals(dimmed.getColor(), ((ColorDrawable) back.getDrawable()).getColor());
		assertEquals(ImageView.ScaleType.CENTER_CROP, back.getScaleType());

		// a gallery picture: picked, cropped, kept in the app's background folder. The app keeps its
		// folder's path from its first start, so the storage stays where it was then, as on a device.
		ShadowEnvironment.setExternalStorageDirectory(new File(LockScreenSettingActivity.BACKGROUND_DIR_PATH).getParentFile().getParentFile().toPath());
		// save finished the previous settings screen, so each background kind starts a new one.
		screen = start(LockScreenSettingActivity.class, null);
		// Item 2 opens the grid of kept backgrounds.
		chooseBackground(screen, 2);
		GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.lock_backgrounds_gridveiw);
		// The last cell, after any kept pictures, is expected to start the gallery pick; the view
		// argument is null and only the position is given.
		grid.performItemClick(null, grid.getCount() - 1, 0);
		// Robolectric removes the request from its queue when reading it, so the next read returns
		// the crop request.
		Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// A real 60x80 PNG is registered for this content Uri, so the screen's content resolver
		// can decode an image when the pick result arrives.
		Uri photo = Uri.parse("content://com.google.android.apps.photos.content/0/picture");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		shadowOf(screen.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
		// RESULT_OK with the Uri as data drives the screen's onActivityResult, which is expected
		// to start a crop request next.
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
		Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop result carries no data intent; the screen is still expected to write one file
		// into the background folder.
		shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, null);
		// The folder lies under the external storage set above; exactly one file means the pick
		// and crop kept a single picture.
		File[] kept = LockScreenSettingActivity.getBackgroundFolder(app).listFiles();
		assertEquals(1, kept.length);
		save(screen);
		back = lockScreen().findViewById(R.id.lock_screen_back_imageview);
		// The saved picture shows as a BitmapDrawable, where the first part showed a
		// ColorDrawable.
		assertTrue(back.getDrawable() instanceof BitmapDrawable);

		// the front camera's live view
		Camera.CameraInfo rear = new Camera.CameraInfo(), front = new Camera.CameraInfo();
		// CameraInfo.facing defaults to the back camera, so camera 0 faces back and camera 1 faces
		// front; the lock screen should open id 1.
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		ShadowCamera.addCameraInfo(0, rear);
		ShadowCamera.addCameraInfo(1, front);
		screen = start(LockScreenSettingActivity.class, null);
		// Item 3 is the camera choice; the settings screen has a preview surface as soon as it is
		// chosen.
		chooseBackground(screen, 3);
		assertNotNull(screen.previewSurface);
		save(screen);
		SAPLockActivity lock = lockScreen();
		// With the camera background the image view is not in the lock screen's view tree, so
		// findViewById returns null.
		assertNull(lock.findViewById(R.id.lock_screen_back_imageview));
		// The preview view fills the parent's width.
		SurfaceView preview = lock.lockController.previewView;
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, preview.getLayoutParams().width);
		// Robolectric never creates a real surface, so each registered callback is given
		// surfaceCreated and a 320x470 surfaceChanged by hand; these calls are what lead the
		// controller to open and start the camera.
		for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(preview.getHolder());
			callback.surfaceChanged(preview.getHolder(), 0, 320, 470);
		}
		// Idling runs work the callbacks posted before the camera id and preview state are read.
		ShadowLooper.idleMainLooper();
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		assertTrue(shadowOf(lock.lockController.camera).isPreviewing());
	}

	/**
	 * Covers the keypad theme and the on/off decorations: app icon, hint, password box, and with
	 * fingerprint on, app name, fingerprint icon, password button and ad-free button.
	 */
	@Test
	public void decorations() {
		// ads are shown (not bought), so the lock screen has a banner and the ad-free button
		prefs().edit().putBoolean(app.getString(R.string.pref_key_update_new_ads_user_check), true)
				.putBoolean(app.getString(R.string.pref_key_ads_user), true).commit();
		// The ad flags are written before the screen starts, so both it and the later lock screen
		// see ads as shown.
		LockScreenSettingActivity screen = start(LockScreenSettingActivity.class, null);
		// the keypad theme: the flat one instead of circles
		screen.findViewById(R.id.lock_screen_setting_theme_btn).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
		// The theme list's first item is stored as 0, which the lock screen's PasswordView reads
		// back as keypadStyle 0.
		ok();
		// The app icon button is in the array twice, so it is clicked twice; the lock screen is
		// then expected to show no icon drawable.
		for (int id : new int[] {R.id.lock_screen_setting_app_icon_btn, R.id.lock_screen_setting_app_icon_btn,
				R.id.lock_screen_setting_hint_btn, R.id.lock_screen_setting_pwbox_btn}) {
			screen.findViewById(id).performClick();
		}
		// The hint toggle hides the message on the settings preview before anything is saved.
		assertEquals(View.GONE, screen.findViewById(R.id.info_msg_text).getVisibility());
		save(screen);
		// The default of -1 tells an unset theme apart from the flat theme's 0.
		assertEquals(0, prefs().getInt(app.getString(R.string.pref_key_theme_password), -1));
		SAPLockActivity lock = lockScreen();
		assertEquals(0, ((PasswordView) lock.findViewById(R.id.password_keypad_layout)).keypadStyle);
		assertNull(((ImageView) lock.findViewById(R.id.info_image_imageview)).getDrawable());
		assertEquals(View.GONE, lock.findViewById(R.id.info_msg_text).getVisibility());
		// The password box is INVISIBLE, not GONE, so it keeps its space in the layout.
		assertEquals(View.INVISIBLE, lock.findViewById(R.id.pinEntry).getVisibility());
		// A non-null finishListener on the ad banner shows the banner was set up while ads are not
		// bought.
		assertNotNull(lock.lockController.adBanner.finishListener);

		// with fingerprint on: the app name, the fingerprint icon, the password button, the ad-free button
		ShadowFingerprintManager fingerprints = Shadow.extract(app.getSystemService(FingerprintManager.class));
		// Fingerprint hardware and an enrolled finger are faked so that the fingerprint-only
		// buttons take effect.
		fingerprints.setIsHardwareDetected(true);
		fingerprints.setHasEnrolledFingerprints(true);
		prefs().edit().putBoolean(app.getString(R.string.pref_key_fingerprint_enable), true).commit();
		setMasterPin("1234");
		screen = start(LockScreenSettingActivity.class, null);
		for (int id : new int[] {R.id.lock_screen_setting_app_name_btn, R.id.lock_screen_setting_fingerprint_icon_btn,
				R.id.lock_screen_setting_pw_in_fingerprint_btn, R.id.lock_screen_setting_ad_free_btn}) {
			screen.findViewById(id).performClick();
		}
		// The ad-free toggle hides its layout on the settings preview at once.
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.ad_free_layout).getVisibility());
		save(screen);
		lock = lockScreen();
		// With the app name turned off the message text is empty, not hidden.
		assertEquals("", ((TextView) lock.findViewById(R.id.info_msg_text)).getText().toString());
		assertEquals(View.INVISIBLE, lock.findViewById(R.id.fingerprint_info_icon).getVisibility());
		assertEquals(View.INVISIBLE, lock.findViewById(R.id.change_password_btn).getVisibility());
		// A null finishListener shows the banner was not set up once the ad-free button was
		// toggled.
		assertNull(lock.lockController.adBanner.finishListener);
	}

	/**
	 * Back with an unsaved change asks whether to save; No finishes without storing anything, and
	 * back with no change asks nothing.
	 */
	@Test
	public void leavingAsksToSave() {
		LockScreenSettingActivity screen = start(LockScreenSettingActivity.class, null);
		screen.findViewById(R.id.lock_screen_setting_hint_btn).performClick();
		back(screen);
		// The screen stays open while the question is showing.
		assertFalse(screen.isFinishing());
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(screen.isFinishing());
		// After No the hint preference key was never written, so the lock screen still shows the
		// message.
		assertFalse(prefs().contains(app.getString(R.string.pref_key_lock_screen_decorating_hint)));
		assertEquals(View.VISIBLE, lockScreen().findViewById(R.id.info_msg_text).getVisibility());
		// nothing changed: no question
		screen = start(LockScreenSettingActivity.class, null);
		// The newest dialog is noted before back; getting the same object afterwards means no new
		// dialog appeared.
		Dialog asked = ShadowDialog.getLatestDialog();
		back(screen);
		assertTrue(ShadowDialog.getLatestDialog() == asked);
	}

	/**
	 * The whole-device lock shows time, AM/PM, battery and date; turning on 24-hour format changes
	 * the time pattern and hides AM/PM.
	 */
	@Test
	public void clock() {
		// The sticky battery broadcast is sent before the lock screen starts, so it can read level
		// 57 and charging status when it registers, giving "57%" and the charging icon.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, 57).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
		SAPLockActivity lock = entireLock();
		// "h:mm" is the 12-hour pattern, for example "9:05".
		assertTime(lock, "h:mm");
		assertEquals(app.getString(Calendar.getInstance().get(Calendar.AM_PM) == Calendar.AM ? R.string.clock_am : R.string.clock_pm),
				((TextView) lock.findViewById(R.id.clock_am_pm_text)).getText().toString());
		assertEquals("57%", ((TextView) lock.findViewById(R.id.clock_battery_text)).getText().toString());
		assertEquals(R.drawable.ic_battery_charging,
				shadowOf(((ImageView) lock.findViewById(R.id.clock_battery_imageview)).getDrawable()).getCreatedFromResId());
		String date = ((TextView) lock.findViewById(R.id.clock_date_text)).getText().toString();
		// Only the day of month is checked; the rest of the date text's format is not asserted.
		assertTrue(date, date.contains(new SimpleDateFormat("d").format(new Date())));

		// The preference screen is started on its own; its list rows are matched to the 24-hour
		// Preference by identity and clicked as a user tap, which stores true.
		EntireLockPreferenceActivity settings = start(EntireLockPreferenceActivity.class, null);
		ListAdapter rows = settings.getListView().getAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			if (rows.getItem(i) == settings.findPreference(app.getString(R.string.pref_key_home_lock_24_hour_format_clock))) {
				settings.getListView().performItemClick(null, i, 0);
			}
		}
		assertTrue(prefs().getBoolean(app.getString(R.string.pref_key_home_lock_24_hour_format_clock), false));
		// A new whole-device lock reads the changed preference when it is created.
		lock = entireLock();
		assertTime(lock, "H:mm");
		assertEquals(View.GONE, lock.findViewById(R.id.clock_am_pm_text).getVisibility());
	}

	/**
	 * Checks that the camera choice is refused without a front camera, that fit-centre fills its
	 * margins with a picked colour, and that a kept picture can be deleted.
	 */
	@Test
	public void backgroundRules() throws Exception {
		// without a front camera the camera choice is taken back
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		LockScreenSettingActivity screen = start(LockScreenSettingActivity.class, null);
		screen.findViewById(R.id.lock_screen_setting_back_btn).performClick();
		ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		// Picking item 3 shows a toast and moves the check back to item 1.
		choices.performItemClick(null, 3, 0);
		assertEquals(1, choices.getCheckedItemPosition());
		assertEquals(app.getString(R.string.toast_msg_no_front_camera), ShadowToast.getTextOfLatestToast());
		// No closes the list without changing the background.
		answer(AlertDialog.BUTTON_NEGATIVE);
		// fitting the picture in fills the margins with the colour picked for them
		screen.findViewById(R.id.lock_screen_setting_back_scale_btn).performClick();
		Dialog scale = ShadowDialog.getLatestDialog();
		((RadioGroup) scale.findViewById(R.id.scale_back_radiogroup)).check(R.id.scale_back_fitcenter_radio);
		// The margin colour opens the same colour picker; only the second bar, green, is set to
		// 255, and the expected Color.GREEN (0xFF00FF00) means the other bars stay at 0 with full
		// alpha.
		scale.findViewById(R.id.scale_back_color_btn).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		seekBars(picker.getWindow().getDecorView()).get(1).setProgress(255);
		((AlertDialog) picker).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		((AlertDialog) scale).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling lets the two dialog dismissals and any posted updates run before leaving.
		ShadowLooper.idleMainLooper();
		save(screen);
		ImageView back = lockScreen().findViewById(R.id.lock_screen_back_imageview);
		assertEquals(ImageView.ScaleType.FIT_CENTER, back.getScaleType());
		// Fit-centre leaves margins, so the colour goes on the image view's background, not on its
		// drawable.
		assertEquals(Color.GREEN, ((ColorDrawable) back.getBackground()).getColor());
		// a kept picture can be deleted from the gallery list
		File folder = LockScreenSettingActivity.getBackgroundFolder(app);
		// A file named "1" is placed in the folder before the screen starts, so the grid shows one
		// kept picture at position 0.
		folder.mkdirs();
		new File(folder, "1").createNewFile();
		screen = start(LockScreenSettingActivity.class, null);
		// Unlike the gallery cell at the end, clicking position 0 picks the kept picture;
		// confirming it deletes the file from disk.
		chooseBackground(screen, 2);
		((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.lock_backgrounds_gridveiw)).performItemClick(null, 0, 0);
		ok();
		assertEquals(0, folder.listFiles().length);
	}

	// ---- helpers ----

	private SharedPreferences prefs() {
		// The same default preferences file that setMasterPin and the app's settings write.
		return PreferenceManager.getDefaultSharedPreferences(app);
	}

	/** The lock screen of the app itself, as the launcher opens it. */
	private SAPLockActivity lockScreen() {
		// StartActivity is started as the launcher would; the intent it starts next is used to
		// build the lock screen.
		start(StartActivity.class, new Intent(app, StartActivity.class));
		return start(SAPLockActivity.class, nextStarted());
	}

	/** The whole-device lock, as LockService shows it. */
	private SAPLockActivity entireLock() {
		// EXTRA_WHERE 6 with this app's package as EXTRA_PACKAGE gives the whole-device lock
		// rather than the app's own lock.
		return start(SAPLockActivity.class, new Intent(app, SAPLockActivity.class).putExtra("EXTRA_WHERE", 6)
				.putExtra("EXTRA_PACKAGE", app.getPackageName()));
	}

	/**
	 * The expected time is formatted once before reading the view and once after, and the shown
	 * text may match either, so a minute that turns between the two formats still passes.
	 */
	private static void assertTime(Activity lock, String pattern) {
		String before = new SimpleDateFormat(pattern).format(new Date());
		String shown = ((TextView) lock.findViewById(R.id.clock_time_text)).getText().toString();
		assertTrue(shown, shown.equals(before) || shown.equals(new SimpleDateFormat(pattern).format(new Date())));
	}

	/**
	 * Opens the background list, clicks the item at the given position and confirms; positions
	 * used here are 2 gallery, 3 front camera and 4 colour.
	 */
	private static void chooseBackground(LockScreenSettingActivity screen, int item) {
		screen.findViewById(R.id.lock_screen_setting_back_btn).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, 0);
		ok();
	}

	/**
	 * Every dialog this test confirms is an AlertDialog, so OK is its positive button.
	 */
	private static void ok() {
		answer(AlertDialog.BUTTON_POSITIVE);
	}

	/**
	 * Idling after the click lets the handler's posted work finish; the cast needs the newest
	 * dialog to be an AlertDialog.
	 */
	private static void answer(int button) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Only a key-down is sent; the settings screen is expected to act on it.
	 */
	private static void back(Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowLooper.idleMainLooper();
	}

	/** Leaves the screen and answers Yes to saving. */
	private static void save(LockScreenSettingActivity screen) {
		// back raises the save question, ok answers Yes, and isFinishing confirms the screen
		// closed after saving.
		back(screen);
		ok();
		assertTrue(screen.isFinishing());
	}

	/**
	 * Collects SeekBars depth-first in child order; the indexes the tests use depend on that
	 * order.
	 */
	private static List<SeekBar> seekBars(View view) {
		List<SeekBar> found = new ArrayList<>();
		if (view instanceof SeekBar) found.add((SeekBar) view);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) found.addAll(seekBars(((ViewGroup) view).getChildAt(i)));
		}
		return found;
	}
}
