/*
 * Sets up each unlock type of the master password from the password settings screen, checks what
 * is stored, then opens the app's own lock screen and unlocks it with the new secret. The secret
 * can be a PIN, pattern, passcode, gesture, fingerprint or biometric prompt. The lock screen is
 * reached by starting StartActivity and then whichever activity it launches. assertUnlocked is the
 * shared end check: the lock activity is finishing and the next started activity is
 * ProtectorActivity. The helpers at the bottom fake user input: keypad clicks, touch drags over
 * pattern dots, gesture strokes built from corner points, and editor actions. Most of them idle
 * the main looper so that posted work has run before the assertions.
 */
package com.security.protector.applocker.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.gesture.GestureOverlayView;
import android.graphics.drawable.StateListDrawable;
import android.hardware.biometrics.BiometricManager;
import android.hardware.biometrics.BiometricPrompt;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.security.protector.applocker.AppTest;
import com.security.protector.applocker.DrawingGestureActivity;
import com.security.protector.applocker.DrawingPatternActivity;
import com.security.protector.applocker.ProtectorActivity;
import com.security.protector.applocker.R;
import com.security.protector.applocker.StartActivity;
import com.security.protector.applocker.TestingGestureActivity;
import com.security.protector.applocker.engine.SAPLockActivity;
import com.security.protector.view.LockPatternView;
import com.security.protector.view.PasswordTextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowLooper;

/** The unlock types of the master password, set up from PasswordPreferenceActivity. */
public class UnlockTypesTest extends AppTest {

	@Test
	public void changePin() {
		// A master PIN must exist so that the launcher opens the lock screen and the settings can
		// change it.
		setMasterPin("1234");
		PasswordPreferenceActivity settings = start(PasswordPreferenceActivity.class, null);
		clickPreference(settings, R.string.pref_key_app_lock_password);
		SetPasswordActivity setPassword = start(SetPasswordActivity.class, shadowOf(settings).getNextStartedActivity());
		View root = setPassword.getWindow().getDecorView();
		// First entry, then a different confirmation: the mismatch message appears and the screen
		// stays open instead of saving.
		typePin(root, "5678");
		ok(root);
		typePin(root, "5679");
		ok(root);
		assertEquals(app.getString(R.string.set_password_pin_confirm_fail), text(setPassword, R.id.info_msg_text));
		assertFalse(setPassword.isFinishing());
		// The box is emptied before the retry so that the confirmation starts from no digits.
		clear(root);
		typePin(root, "5678");
		ok(root);
		assertTrue(setPassword.isFinishing());
		assertEquals("5678", prefs().getString(app.getString(R.string.pref_key_app_lock_password), null));

		SAPLockActivity lock = lockScreen();
		root = lock.getWindow().getDecorView();
		// A wrong PIN is only judged after OK, so the box is cleared before the new PIN. The
		// correct one unlocks as soon as its last digit is typed, without OK.
		typePin(root, "1234");
		ok(root);
		assertFalse(lock.isFinishing());
		clear(root);
		typePin(root, "5678");
		assertUnlocked(lock);
	}

	@Test
	public void pattern() {
		setMasterPin("1234");
		PasswordPreferenceActivity settings = start(PasswordPreferenceActivity.class, null);
		// Choosing another lock type asks for confirmation first; answering yes starts the drawing
		// screen.
		chooseLockType(settings, R.string.array_item_lock_type_pattern_value);
		answerYes();
		DrawingPatternActivity draw = start(DrawingPatternActivity.class, shadowOf(settings).getNextStartedActivity());
		// the grid size panel: 4 x 3
		draw.findViewById(R.id.drawing_pattern_size_btn).performClick();
		((SeekBar) draw.findViewById(R.id.drawing_pattern_width_seekbar)).setProgress(3);
		draw.findViewById(R.id.drawing_pattern_size_ok_btn).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(4, draw.patternView.columns);
		// Cells are numbered row * columns + column, so on 4 columns cell 6 is row 1, column 2 (6
		// / 4 = 1, 6 % 4 = 2).
		drawPattern(draw.patternView, 0, 1, 2, 6);
		assertEquals(app.getString(R.string.drawing_pattern_recorded), text(draw, R.id.drawing_pattern_info_text));
		// The first confirm click records the pattern and asks for it again; a different second
		// drawing shows the wrong-confirm message and disables the button until a matching one is
		// drawn.
		draw.confirmButton.performClick();
		drawPattern(draw.patternView, 0, 1, 2, 7);
		assertEquals(app.getString(R.string.drawing_pattern_confirm_wrong), text(draw, R.id.drawing_pattern_info_text));
		assertFalse(draw.confirmButton.isEnabled());
		drawPattern(draw.patternView, 0, 1, 2, 6);
		draw.confirmButton.performClick();
		assertTrue(draw.isFinishing());
		// The lock type is only stored after the drawing screen's result reaches the settings
		// screen.
		deliverResult(settings, draw);
		assertEquals(app.getString(R.string.array_item_lock_type_pattern_value), prefs().getString(app.getString(R.string.pref_key_lock_type), null));

		clickPreference(settings, R.string.pref_key_pattern_stealth_enable);
		clickPreference(settings, R.string.pref_key_pattern_vibration_enable);

		SAPLockActivity lock = lockScreen();
		LockPatternView lockPattern = lock.findViewById(R.id.pattern);
		assertEquals(4, lockPattern.columns);
		assertTrue(lockPattern.inStealthMode);
		Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
		// No vibration before a wrong attempt; one wrong pattern with vibration on gives a 25 ms
		// buzz and a count of 1.
		assertEquals(0, shadowOf(vibrator).getMilliseconds());
		drawPattern(lockPattern, 0, 1, 2, 7);
		assertFalse(lock.isFinishing());
		assertEquals(1, lock.lockController.wrongAttempts);
		assertEquals(25, shadowOf(vibrator).getMilliseconds());
		drawPattern(lockPattern, 0, 1, 2, 6);
		assertUnlocked(lock);
	}

	@Test
	public void passcode() {
		setMasterPin("1234");
		PasswordPreferenceActivity settings = start(PasswordPreferenceActivity.class, null);
		chooseLockType(settings, R.string.array_item_lock_type_passcode_value);
		answerYes();
		SetPasswordActivity setPasscode = start(SetPasswordActivity.class, shadowOf(settings).getNextStartedActivity());
		EditText field = setPasscode.findViewById(R.id.password_edit);
		// Each enter presses the keyboard action; a mismatched confirmation shows the fail message
		// and empties the field.
		enter(field, "open sesame");
		enter(field, "open sesam");
		assertEquals(app.getString(R.string.set_password_passcode_confirm_fail), text(setPasscode, R.id.info_msg_text));
		assertEquals("", field.getText().toString());
		enter(field, "open sesame");
		assertTrue(setPasscode.isFinishing());
		deliverResult(settings, setPasscode);
		assertEquals(app.getString(R.string.array_item_lock_type_passcode_value), prefs().getString(app.getString(R.string.pref_key_lock_type), null));
		// The passcode hint is shown on the lock screen in the message text.
		editPreference(settings, R.string.pref_key_passcode_hint, "a magic word");

		SAPLockActivity lock = lockScreen();
		assertEquals("a magic word", text(lock, R.id.info_msg_text));
		EditText lockField = lock.findViewById(R.id.password_edit);
		// A wrong passcode sent with the action key keeps the lock open. The right one unlocks
		// from setText alone, so the text is checked as it changes.
		enter(lockField, "open");
		assertFalse(lock.isFinishing());
		lockField.setText("open sesame");
		assertUnlocked(lock);
	}

	@Test
	public void gesture() {
		setMasterPin("1234");
		PasswordPreferenceActivity settings = start(PasswordPreferenceActivity.class, null);
		chooseLockType(settings, R.string.array_item_lock_type_gesture_value);
		answerYes();
		DrawingGestureActivity draw = start(DrawingGestureActivity.class, shadowOf(settings).getNextStartedActivity());
		// Save stays disabled until a gesture has been drawn.
		assertFalse(draw.findViewById(R.id.drawing_gesture_save_btn).isEnabled());
		drawGesture(draw.findViewById(R.id.gesture_view), L_SHAPE);
		draw.findViewById(R.id.drawing_gesture_save_btn).performClick();
		assertTrue(draw.isFinishing());
		deliverResult(settings, draw);
		assertEquals(app.getString(R.string.array_item_lock_type_gesture_value), prefs().getString(app.getString(R.string.pref_key_lock_type), null));
		// The drawn gesture is also written to gesture.jpg in the app's files directory.
		assertTrue(app.getFileStreamPath("gesture.jpg").exists());

		// the test screen: the same gesture passes, another fails; a stricter accuracy is saved on leaving
		clickPreference(settings, R.string.pref_key_gesture_test);
		TestingGestureActivity test = start(TestingGestureActivity.class, shadowOf(settings).getNextStartedActivity());
		drawGesture(test.gestureView, L_AGAIN);
		assertEquals(app.getString(R.string.gesture_test_success), text(test, R.id.gesture_test_info_text));
		drawGesture(test.gestureView, Z_SHAPE);
		assertEquals(app.getString(R.string.gesture_test_failed), text(test, R.id.gesture_test_info_text));
		((SeekBar) test.findViewById(R.id.gesture_test_accuracy_seekbar)).setProgress(7);
		test.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		answerYes();
		assertTrue(test.isFinishing());
		assertEquals(8f, prefs().getFloat(app.getString(R.string.pref_key_gesture_prediction_score), 0), 0f);

		SAPLockActivity lock = lockScreen();
		GestureOverlayView pad = lock.findViewById(R.id.gesture_view);
		drawGesture(pad, Z_SHAPE);
		assertFalse(lock.isFinishing());
		assertEquals(1, lock.lockController.wrongAttempts);
		drawGesture(pad, L_AGAIN);
		assertUnlocked(lock);
	}

	@Test
	public void fingerprintAndBiometric() {
		setMasterPin("1234");
		// A sensor is reported but no finger is enrolled yet, so the switch cannot turn on at
		// first.
		ShadowFingerprintManager fingerprints = Shadow.extract(app.getSystemService(FingerprintManager.class));
		fingerprints.setIsHardwareDetected(true);
		PasswordPreferenceActivity settings = start(PasswordPreferenceActivity.class, null);
		// no finger enrolled: the switch stays off and the device's settings are offered
		clickPreference(settings, R.string.pref_key_fingerprint_enable);
		assertFalse(prefs().getBoolean(app.getString(R.string.pref_key_fingerprint_enable), false));
		answerYes();
		// Answering yes opens the device's security settings for a result.
		Intent securitySettings = shadowOf(settings).getNextStartedActivityForResult().intent;
		assertEquals("android.settings.SECURITY_SETTINGS", securitySettings.getAction());
		fingerprints.setHasEnrolledFingerprints(true);
		// Once a finger is enrolled, coming back from the settings turns the switch on even with
		// RESULT_CANCELED. Idling one second lets the delayed check run.
		shadowOf(settings).receiveResult(securitySettings, Activity.RESULT_CANCELED, null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(prefs().getBoolean(app.getString(R.string.pref_key_fingerprint_enable), false));

		SAPLockActivity lock = lockScreen();
		assertNotNull(lock.findViewById(R.id.fingerprint_info_text));
		fingerprints.authenticationFails();
		assertFalse(lock.isFinishing());
		fingerprints.authenticationSucceeds();
		assertUnlocked(lock);

		// biometric: a cancelled prompt falls back to the PIN, a recognised face unlocks (after the
		// confirm button, shown while ads are on)
		clickPreference(settings, R.string.pref_key_fingerprint_enable);
		((ShadowBiometricManager) Shadow.extract(app.getSystemService(BiometricManager.class))).setCanAuthenticate(true);
		// The biometric switch turns on only after the biometric manager reports it can
		// authenticate.
		clickPreference(settings, R.string.pref_key_biometric_enable);
		assertTrue(prefs().getBoolean(app.getString(R.string.pref_key_biometric_enable), false));
		lock = lockScreen();
		assertNotNull(ShadowBiometricPrompt.getCurrentPrompt());
		// A cancelled biometric prompt removes the fingerprint text and leaves the PIN pad, where
		// typing 1234 unlocks.
		ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED, "cancelled");
		ShadowLooper.idleMainLooper();
		assertNull(lock.findViewById(R.id.fingerprint_info_text));
		typePin(lock.getWindow().getDecorView(), "1234");
		assertUnlocked(lock);
		lock = lockScreen();
		// A successful biometric result still needs the confirm button on the lock screen before
		// it unlocks.
		ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
		ShadowLooper.idleMainLooper();
		lock.findViewById(R.id.confirm_btn_in_lockscreen).performClick();
		assertUnlocked(lock);
	}

	@Test
	public void hintAndKeypadOptions() {
		setMasterPin("1234");
		PasswordPreferenceActivity settings = start(PasswordPreferenceActivity.class, null);
		// The hint, random key order and removed click effect are all set before the lock screen
		// is opened, so it shows them on its first start.
		editPreference(settings, R.string.pref_key_password_hint, "the year we met");
		clickPreference(settings, R.string.pref_key_random_password_key);
		clickPreference(settings, R.string.pref_key_removing_click_effect);

		SAPLockActivity lock = lockScreen();
		assertEquals("the year we met", text(lock, R.id.info_msg_text));
		StringBuilder order = new StringBuilder();
		// i % 10 maps i = 10 to password_btn_0, so the loop reads the key labels in the usual 1-9
		// then 0 order; shuffled keys make the labels differ from "1234567890".
		for (int i = 1; i <= 10; i++) order.append(keyLabel(lock, "password_btn_" + i % 10));
		assertFalse("1234567890".equals(order.toString()));
		// without the click effect a key has no pressed look
		assertEquals(1, ((StateListDrawable) lock.findViewById(R.id.password_btn_1).getBackground()).getStateCount());
		// Each digit is typed by scanning all ten keys for the one whose label shows it, because
		// the key ids no longer match their digits.
		for (char digit : "1234".toCharArray()) {
			for (int i = 0; i <= 9; i++) {
				if (keyLabel(lock, "password_btn_" + i).equals(String.valueOf(digit))) lock.findViewById(id(lock, "password_btn_" + i)).performClick();
			}
		}
		assertUnlocked(lock);
	}

	@Test
	public void wrongPinsAreCountedAndTheNextLockStartsEmpty() {
		setMasterPin("1234");
		SAPLockActivity lock = lockScreen();
		View root = lock.getWindow().getDecorView();
		// Each round types 999, presses OK and clears the box, so the count rises by one per
		// round: 1 to 5.
		for (int i = 1; i <= 5; i++) {
			typePin(root, "999");
			ok(root);
			clear(root);
			assertEquals(i, lock.lockController.wrongAttempts);
		}
		// every fifth wrong PIN offers to reset the lost password
		assertEquals(app.getString(R.string.dialog_msg_lock_init_lost_password_confirm),
				shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		typePin(root, "1234");
		assertUnlocked(lock);
		// the lock's views are kept for the next lock, which starts with an empty box and no count
		lock = lockScreen();
		assertEquals(0, lock.lockController.wrongAttempts);
		assertEquals("", ((PasswordTextView) lock.findViewById(R.id.pinEntry)).getText());
		typePin(lock.getWindow().getDecorView(), "1234");
		assertUnlocked(lock);
	}

	@Test
	public void patternRulesAndKeptLockViews() {
		setMasterPin("1234");
		PasswordPreferenceActivity settings = start(PasswordPreferenceActivity.class, null);
		// No keeps the password
		chooseLockType(settings, R.string.array_item_lock_type_pattern_value);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertNull(shadowOf(settings).getNextStartedActivity());
		assertEquals(app.getString(R.string.array_item_lock_type_password_value), prefs().getString(app.getString(R.string.pref_key_lock_type), null));
		// fewer than four dots are refused
		DrawingPatternActivity draw = start(DrawingPatternActivity.class, new Intent(app, DrawingPatternActivity.class));
		// Three dots are below the minimum of four, so the screen refuses them and keeps confirm
		// disabled.
		drawPattern(draw.patternView, 0, 1, 2);
		assertEquals(app.getString(R.string.drawing_pattern_too_short), text(draw, R.id.drawing_pattern_info_text));
		assertFalse(draw.confirmButton.isEnabled());
		// a stored pattern is taken at once
		prefs().edit().putString(app.getString(R.string.pref_key_pattern), "[(row=0,clmn=0), (row=0,clmn=1), (row=0,clmn=2), (row=1,clmn=2)]").commit();
		chooseLockType(settings, R.string.array_item_lock_type_pattern_value);
		SAPLockActivity lock = lockScreen();
		// On the default three-column grid cell 5 is row 1, column 2 (5 / 3 = 1, 5 % 3 = 2), the
		// last dot of the stored pattern.
		drawPattern(lock.findViewById(R.id.pattern), 0, 1, 2, 5);
		assertUnlocked(lock);

		// the lock screen keeps its views, yet follows a new grid and a new gesture
		clickPreference(settings, R.string.pref_key_pattern_setting);
		// Height progress 3 gives 4 rows. Cells 0, 1, 2, 5, 8, 11 on three columns end at row 3,
		// which exists only on the taller grid. The loop draws the pattern once to record it and
		// once to confirm it.
		draw = start(DrawingPatternActivity.class, shadowOf(settings).getNextStartedActivityForResult().intent);
		((SeekBar) draw.findViewById(R.id.drawing_pattern_height_seekbar)).setProgress(3);
		for (int i = 0; i < 2; i++) {
			drawPattern(draw.patternView, 0, 1, 2, 5, 8, 11);
			draw.confirmButton.performClick();
		}
		deliverResult(settings, draw);
		lock = lockScreen();
		LockPatternView pattern = lock.findViewById(R.id.pattern);
		assertEquals(4, pattern.rows);
		drawPattern(pattern, 0, 1, 2, 5, 8, 11);
		assertUnlocked(lock);

		// The loop sets L, then Z, and checks the lock screen each time. answerYes confirms the
		// type change in the first round and the dialog from the gesture setting row in the
		// second. shape == L_SHAPE compares array references, which picks the matching hand-drawn
		// copy.
		chooseLockType(settings, R.string.array_item_lock_type_gesture_value);
		for (float[][] shape : new float[][][] {L_SHAPE, Z_SHAPE}) {
			answerYes();
			DrawingGestureActivity drawGesture = start(DrawingGestureActivity.class, shadowOf(settings).getNextStartedActivityForResult().intent);
			drawGesture(drawGesture.findViewById(R.id.gesture_view), shape);
			drawGesture.findViewById(R.id.drawing_gesture_save_btn).performClick();
			deliverResult(settings, drawGesture);
			lock = lockScreen();
			drawGesture(lock.findViewById(R.id.gesture_view), shape == L_SHAPE ? L_AGAIN : Z_AGAIN);
			assertUnlocked(lock);
			clickPreference(settings, R.string.pref_key_gesture_setting);
		}
	}

	@Test
	public void sensorRulesAndUnknownType() {
		// no fingerprint sensor: its switch is not offered
		PasswordPreferenceActivity settings = start(PasswordPreferenceActivity.class, null);
		// Without fingerprint hardware the switch's preference is removed from the screen.
		assertNull(settings.findPreference(app.getString(R.string.pref_key_fingerprint_enable)));
		// a sensor with no finger enrolled any more: a switch left on is turned off
		((ShadowFingerprintManager) Shadow.extract(app.getSystemService(FingerprintManager.class))).setIsHardwareDetected(true);
		// A fingerprint switch left on while the sensor has no enrolled finger is turned off once
		// the screen has started and its delayed work has run.
		prefs().edit().putBoolean(app.getString(R.string.pref_key_fingerprint_enable), true).commit();
		start(PasswordPreferenceActivity.class, null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(prefs().getBoolean(app.getString(R.string.pref_key_fingerprint_enable), true));
		// a lock type the app does not know counts as the PIN
		prefs().edit().putString(app.getString(R.string.pref_key_lock_type), "7").commit();
		setMasterPin("1234");
		SAPLockActivity lock = lockScreen();
		typePin(lock.getWindow().getDecorView(), "1234");
		assertUnlocked(lock);
	}

	// ---- helpers ----

	private static int id(Activity activity, String name) {
		// Looks a view id up by its resource name in the app's package, so keypad keys can be
		// reached as password_btn_0 to password_btn_9.
		return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
	}

	/** The digit a keypad key shows (its first line). */
	private static String keyLabel(Activity activity, String keyId) {
		ViewGroup key = activity.findViewById(id(activity, keyId));
		// The key's first child is its text view; the first character of its text is the key's
		// digit.
		return ((TextView) key.getChildAt(0)).getText().toString().substring(0, 1);
	}

	/**
	 * Corner points in the pad's pixels; drawGesture draws straight segments between them.
	 */
	private static final float[][] L_SHAPE = {{60, 40}, {60, 240}, {200, 240}};
	/** The L drawn again by hand: never quite the same (an exact copy scores NaN in the platform's matcher). */
	private static final float[][] L_AGAIN = {{64, 44}, {58, 236}, {204, 246}};
	private static final float[][] Z_SHAPE = {{40, 60}, {220, 60}, {40, 240}, {220, 240}};
	/**
	 * Z_AGAIN moves each corner of Z_SHAPE by a few pixels, like L_AGAIN does for the L.
	 */
	private static final float[][] Z_AGAIN = {{44, 62}, {216, 58}, {42, 236}, {224, 244}};

	/** Draws one stroke through the corners, then lets the pad's fade-out hand the gesture over. */
	private static void drawGesture(GestureOverlayView pad, float[][] corners) {
		// Each segment is split into ten moves 10 ms apart. For the first L segment, (60,40) to
		// (60,240), step 1 lands at (60,60) and step 10 at (60,240). Idling two seconds lets the
		// pad's fade-out finish and deliver the gesture.
		long time = SystemClock.uptimeMillis();
		pad.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, corners[0][0], corners[0][1], 0));
		for (int i = 1; i < corners.length; i++) {
			for (int step = 1; step <= 10; step++) {
				float x = corners[i - 1][0] + (corners[i][0] - corners[i - 1][0]) * step / 10;
				float y = corners[i - 1][1] + (corners[i][1] - corners[i - 1][1]) * step / 10;
				time += 10;
				pad.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, x, y, 0));
			}
		}
		float[] last = corners[corners.length - 1];
		pad.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, last[0], last[1], 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	/** Types the text into the field and presses the keyboard's action key. */
	private static void enter(EditText field, String text) {
		// The editor action is sent as IME_ACTION_DONE, and idling lets the screen's posted work
		// finish.
		field.setText(text);
		field.onEditorAction(EditorInfo.IME_ACTION_DONE);
		ShadowLooper.idleMainLooper();
	}

	/** Opens the text preference's dialog, types the value and presses OK. */
	private static void editPreference(PreferenceActivity activity, int keyRes, String value) {
		clickPreference(activity, keyRes);
		((EditTextPreference) activity.findPreference(activity.getString(keyRes))).getEditText().setText(value);
		answerYes();
	}

	private SharedPreferences prefs() {
		// The same default preferences the app stores its lock settings in.
		return PreferenceManager.getDefaultSharedPreferences(app);
	}

	/** The lock screen of the app itself, as the launcher opens it once a password is set. */
	private SAPLockActivity lockScreen() {
		// StartActivity is started first; the activity it launches next is started as the lock
		// screen.
		start(StartActivity.class, new Intent(app, StartActivity.class));
		return start(SAPLockActivity.class, nextStarted());
	}

	private void assertUnlocked(Activity lock) {
		// Idling first lets the unlock's posted work run before checking that the lock finished
		// and ProtectorActivity was started next.
		ShadowLooper.idleMainLooper();
		assertTrue(lock.isFinishing());
		Intent next = nextStarted();
		assertNotNull(next);
		assertEquals(ProtectorActivity.class.getName(), next.getComponent().getClassName());
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void ok(View root) {
		// OK submits the typed PIN, and idling lets the check's posted work run.
		root.findViewById(R.id.password_btn_ok).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Deletes what the PIN box holds, key by key. */
	private static void clear(View root) {
		// Eight deletes clear every entry typed in these tests, which is at most four digits.
		for (int i = 0; i < 8; i++) root.findViewById(R.id.password_btn_del).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Taps the preference's row in the settings list. */
	private static void clickPreference(PreferenceActivity activity, int keyRes) {
		// The row is found by preference key in the list adapter, so its position does not matter.
		// A key with no row fails the test with an AssertionError.
		String key = activity.getString(keyRes);
		ListView list = activity.getListView();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			if (item instanceof Preference && key.equals(((Preference) item).getKey())) {
				list.performItemClick(null, i, adapter.getItemId(i));
				ShadowLooper.idleMainLooper();
				return;
			}
		}
		throw new AssertionError("no row " + key);
	}

	/** Picks the lock type in its list dialog. */
	private static void chooseLockType(PreferenceActivity activity, int valueRes) {
		clickPreference(activity, R.string.pref_key_lock_type);
		ListPreference type = (ListPreference) activity.findPreference(activity.getString(R.string.pref_key_lock_type));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The dialog's row index comes from the list preference's own value order, so the click
		// picks the wanted lock type wherever it sits.
		dialog.getListView().performItemClick(null, type.findIndexOfValue(activity.getString(valueRes)), 0);
		ShadowLooper.idleMainLooper();
	}

	private static void answerYes() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling after the click lets the dialog's listeners and the work they post run.
		ShadowLooper.idleMainLooper();
	}

	/** Hands the finished activity's result back to the settings screen and lets its posted work run. */
	private static void deliverResult(Activity settings, Activity finished) {
		// The finished activity's own intent is passed as the request, with its result code and
		// data. Idling one second lets delayed work in the settings screen run.
		shadowOf(settings).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Drags a finger over the dots, given as row * columns + column. */
	private static void drawPattern(LockPatternView view, int... cells) {
		// Each cell maps to column cell % columns and row cell / columns. The first point is a
		// down event and the rest are moves, all with the same timestamp, and the finger lifts at
		// the last dot.
		long time = SystemClock.uptimeMillis();
		float x = 0, y = 0;
		for (int i = 0; i < cells.length; i++) {
			x = view.getCenterXForColumn(cells[i] % view.columns);
			y = view.getCenterYForRow(cells[i] / view.columns);
			view.dispatchTouchEvent(MotionEvent.obtain(time, time, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, y, 0));
		ShadowLooper.idleMainLooper();
	}
}
