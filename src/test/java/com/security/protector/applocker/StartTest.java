/*
 * Tests how the app starts: the first-run PIN setup, the PIN lock on later launches, the lock
 * asked again when the main screen returns, and the rules of PIN entry. On first run,
 * StartActivity opens ProtectorActivity, which finishes and opens SetPasswordActivity. Once a
 * master PIN exists, StartActivity opens SAPLockActivity instead. ProtectorActivity asks for the
 * PIN again with request code 10001 when it comes back from being stopped, unless the return is
 * the result of its own child started with 10000. Each step starts a screen, types keys, and then
 * checks the next started intent and the first-run preference.
 */
package com.security.protector.applocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.biometrics.BiometricManager;
import android.preference.PreferenceManager;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowLooper;

import com.security.protector.applocker.engine.SAPLockActivity;
import com.security.protector.applocker.preference.SetPasswordActivity;
import com.security.protector.view.PasswordTextView;

import app.lockscreen.PasswordManager;

/** The launcher's start: the first-run PIN, the lock on later starts, and the relock on return. */
public class StartTest extends AppTest {

	@Test
	public void firstRunSetsThePinTwiceAndOpensTheMainScreen() {
		((ShadowBiometricManager) Shadow.extract(app.getSystemService(BiometricManager.class))).setCanAuthenticate(false);
		start(StartActivity.class, new Intent(Intent.ACTION_MAIN));
		Intent main = nextStarted();
		assertEquals(ProtectorActivity.class.getName(), main.getComponent().getClassName());
		ProtectorActivity firstMain = start(ProtectorActivity.class, main);
		assertTrue(firstMain.isFinishing());
		Intent set = nextStarted();
		assertEquals(SetPasswordActivity.class.getName(), set.getComponent().getClassName());
		// The PIN setup is opened with EXTRA_SET_PASSWORD_WHERE 0; the default of -1 makes the
		// assertion fail if the extra is missing.
		assertEquals(0, set.getIntExtra("EXTRA_SET_PASSWORD_WHERE", -1));

		SetPasswordActivity screen = start(SetPasswordActivity.class, set);
		enter(screen, "1234");
		assertEquals(app.getString(R.string.set_password_pin_confim), message(screen));
		// A confirmation that does not match shows the failure message, does not set the first-run
		// flag and starts nothing.
		enter(screen, "4321");
		assertEquals(app.getString(R.string.set_password_pin_confirm_fail), message(screen));
		assertFalse(firstRunDone());
		assertNull(nextStarted());

		// The first PIN is kept after a failed confirmation, so one matching entry of 1234
		// completes the setup.
		enter(screen, "1234");
		assertTrue(firstRunDone());
		// The entry under key -1 holds the PIN as it was typed.
		assertEquals("1234", PasswordManager.getInstance(app).getEntry(-1L).info);
		Intent opened = nextStarted();
		assertEquals(ProtectorActivity.class.getName(), opened.getComponent().getClassName());
		// The default of true makes a missing extra fail the check, so ProtectorActivity must be
		// told explicitly that no PIN check is needed.
		assertFalse(opened.getBooleanExtra("EXTRA_PASSOWRD_CHECKING", true));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void laterStartOpensTheMainScreenThroughThePinLockScreen() {
		setMasterPin("1234");
		start(StartActivity.class, new Intent(Intent.ACTION_MAIN));
		Intent lock = nextStarted();
		assertEquals(SAPLockActivity.class.getName(), lock.getComponent().getClassName());
		// The launcher path passes 1 as EXTRA_WHERE, while the main screen's relock below passes
		// 11.
		assertEquals(1, lock.getIntExtra("EXTRA_WHERE", -1));
		SAPLockActivity screen = start(SAPLockActivity.class, lock);

		// Only the digits are typed, without OK. The correct PIN alone opens the main screen and
		// finishes the lock screen.
		typePin(screen.getWindow().getDecorView(), "1234");
		Intent opened = nextStarted();
		assertEquals(ProtectorActivity.class.getName(), opened.getComponent().getClassName());
		assertFalse(opened.getBooleanExtra("EXTRA_PASSOWRD_CHECKING", true));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void aScreenThatWasLeftAsksAgainButNotAfterItsOwnChild() {
		setMasterPin("1234");
		// setup runs the activity up to resumed. With the checking extra set to false, no lock is
		// asked for at start.
		ActivityController<ProtectorActivity> controller = Robolectric.buildActivity(ProtectorActivity.class,
				new Intent().putExtra("EXTRA_PASSOWRD_CHECKING", false)).setup();
		ShadowActivity shadow = shadowOf(controller.get());
		assertNull(shadow.getNextStartedActivityForResult());

		// A full pause, stop and restart cycle makes the screen ask for the lock.
		controller.pause().stop().restart().start().resume();
		ShadowActivity.IntentForResult lock = shadow.getNextStartedActivityForResult();
		assertEquals(SAPLockActivityForMain.class.getName(), lock.intent.getComponent().getClassName());
		assertEquals(11, lock.intent.getIntExtra("EXTRA_WHERE", -1));
		assertEquals(10001, lock.requestCode);
		// A lock screen left without the PIN keeps the screen locked.
		shadow.receiveResult(lock.intent, Activity.RESULT_CANCELED, null);
		// After a cancelled lock result, even a bare pause and resume asks again.
		controller.pause().resume();
		lock = shadow.getNextStartedActivityForResult();
		assertEquals(SAPLockActivityForMain.class.getName(), lock.intent.getComponent().getClassName());

		// The lock screen, run for real, hands RESULT_OK back after the right PIN.
		SAPLockActivityForMain lockScreen = start(SAPLockActivityForMain.class, lock.intent);
		typePin(lockScreen.getWindow().getDecorView(), "1234");
		assertTrue(lockScreen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(lockScreen).getResultCode());
		shadow.receiveResult(lock.intent, Activity.RESULT_OK, null);
		// Once RESULT_OK has been delivered, the next resume asks for nothing.
		controller.pause().resume();
		assertNull(shadow.getNextStartedActivityForResult());

		// A screen it opened itself comes back with a result, and no lock follows.
		controller.get().findViewById(R.id.app_share_btn).performClick();
		ShadowActivity.IntentForResult child = shadow.getNextStartedActivityForResult();
		assertEquals(10000, child.requestCode);
		controller.pause().stop();
		shadow.receiveResult(child.intent, Activity.RESULT_CANCELED, null);
		// The child's result arrives while the screen is stopped. Restarting after that result
		// asks for no lock, even though the result was RESULT_CANCELED.
		controller.restart().start().resume();
		assertNull(shadow.getNextStartedActivityForResult());
	}

	@Test
	public void pinEntryRules() {
		// Setting a PIN: an empty OK is ignored, the entry stops at 8 digits, and back at the
		// confirmation starts over.
		SetPasswordActivity setup = start(SetPasswordActivity.class, new Intent());
		assertNull(setup.getActionBar());
		PasswordTextView entry = setup.findViewById(R.id.pinEntry);
		// OK on an empty entry leaves the screen at step 0.
		enter(setup, "");
		assertEquals(0, setup.step);
		// Nine digits are typed, but the entry keeps only the first eight.
		typePin(setup.getWindow().getDecorView(), "123456789");
		assertEquals("12345678", entry.getText());
		setup.findViewById(R.id.password_btn_del).performClick();
		assertEquals("1234567", entry.getText());
		// OK with the seven digits left in the entry moves the screen to step 1, so seven digits
		// are accepted.
		enter(setup, "");
		assertEquals(1, setup.step);
		// Back at step 1 returns to step 0, clears the entry, restores the create message and does
		// not finish the screen.
		setup.onBackPressed();
		assertEquals(0, setup.step);
		assertEquals("", entry.getText());
		assertEquals(app.getString(R.string.set_password_pin_create), message(setup));
		assertFalse(setup.isFinishing());

		// The lock screen offers the lost-password help at every fifth wrong PIN.
		setMasterPin("1234");
		SAPLockActivity lock = start(SAPLockActivity.class, new Intent().putExtra("EXTRA_WHERE", 1));
		assertNull(lock.getActionBar());
		// Each pass first checks that no dialog is showing yet, then enters a wrong PIN and moves
		// the clock on a second so that delayed work runs. After the fifth pass, wrongAttempts is
		// 5 and the lost-password dialog is showing.
		for (int i = 0; i < 5; i++) {
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
			enter(lock, "9999");
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		}
		assertEquals(5, lock.lockController.wrongAttempts);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals(app.getString(R.string.dialog_title_lock_init), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

		// An install from before the first-run flag ("version" stored) is taken as set up.
		PreferenceManager.getDefaultSharedPreferences(app).edit().clear().putInt("version", 40).commit();
		ProtectorActivity main = start(ProtectorActivity.class, new Intent(Intent.ACTION_MAIN));
		assertFalse(main.isFinishing());
		assertTrue(firstRunDone());
	}

	private static void enter(Activity screen, String pin) {
		// Types the digits, presses OK, and idles so the work the press posted runs before the
		// caller checks.
		typePin(screen.getWindow().getDecorView(), pin);
		screen.findViewById(R.id.password_btn_ok).performClick();
		ShadowLooper.idleMainLooper();
	}

	private static String message(Activity screen) {
		return ((TextView) screen.findViewById(R.id.info_msg_text)).getText().toString();
	}

	private boolean firstRunDone() {
		// A missing first-run preference counts as not done.
		return PreferenceManager.getDefaultSharedPreferences(app).getBoolean(app.getString(R.string.pref_key_first_set_password), false);
	}
}
