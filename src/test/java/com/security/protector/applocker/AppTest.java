package com.security.protector.applocker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import app.ads.loader.AdHelper;
import app.ads2.AdConfig2;
import app.listeners.AppInfoCache;
import app.listeners.UnlockRestrictionManager;
import app.lockscreen.LayoutBuilder;
import app.lockscreen.LockBackgroundManager;
import app.lockscreen.LockScreenController;
import app.lockscreen.LockService;
import app.lockscreen.LockSettings;
import app.lockscreen.PasswordManager;

import com.security.protector.applocker.engine.BackgroundActivity;

/**
 * Base of the app's Robolectric tests. Robolectric gives each test a new application, but the
 * app's own singletons live on in the test class loader: they are dropped before each test, so
 * that every test starts as a fresh install would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected Application app;

	@Before
	public void resetAppState() {
		// Each test gets a new application; its singletons are cleared below.
		app = RuntimeEnvironment.getApplication();
		AdConfig2.instance = null;
		AppInfoCache.instance = null;
		UnlockRestrictionManager.instance = null;
		LayoutBuilder.instance = null;
		LockBackgroundManager.instance = null;
		LockSettings.instance = null;
		PasswordManager.instance = null;
		LockService.RecentAppDetector.instance = null;
		LockScreenController.instance = null;
		LockScreenController.fakeInstance = null;
		LockScreenController.windowParams = null;
		// Static flags go back to their defaults as well as the instances.
		LockScreenController.sharedFlag = false;
		PermissionActivity.PermissionHandler.instance = null;
		BackgroundActivity.activeInstance = null;
		AppLocker.passwordChecking = false;
		AdHelper.interstitialShown = false;
	}

	/** Stores the master PIN the way the first-run password screen does. */
	protected void setMasterPin(String pin) {
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putString(app.getString(R.string.pref_key_app_lock_password), pin)
				.putBoolean(app.getString(R.string.pref_key_first_set_password), true).commit();
		// Runs after the synchronous commit, so the preferences already hold the PIN.
		PasswordManager.getInstance(app).putMasterPassword(app);
	}

	/** Starts the activity as the system does; one that finishes in onCreate goes no further. */
	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).create();
		// An activity that finished in onCreate is not taken through start, resume or visible.
		if (!controller.get().isFinishing()) controller.start().postCreate(null).resume().visible();
		ShadowLooper.idleMainLooper();
		return controller.get();
	}

	/** Taps the digits on the keypad (password_btn_0..9) shown under root. */
	protected static void typePin(View root, String digits) {
		for (char digit : digits.toCharArray()) {
			// Button ids are looked up by name, so only the characters 0 to 9 have buttons.
			root.findViewById(root.getResources().getIdentifier("password_btn_" + digit, "id", root.getContext().getPackageName())).performClick();
		}
		ShadowLooper.idleMainLooper();
	}

	/** The next activity intent the app started, or null. */
	protected Intent nextStarted() {
		// Takes the intent off Robolectric's queue, so each call returns the next one.
		return shadowOf(app).getNextStartedActivity();
	}
}
