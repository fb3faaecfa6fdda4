/*
 * Exercises the app's home-screen widgets through Robolectric's ShadowAppWidgetManager, and the
 * manifest-registered receivers for boot, package replacement and locale change. Tests set flags
 * in the default SharedPreferences, send a broadcast or click a widget view, idle the main looper
 * so the receivers run, then check the started activity or service, the saved flags and the
 * drawable the widget shows. The update broadcast is aimed at ServiceMessageReceiver by class,
 * while package broadcasts go through deliver so that their package: URIs reach the receivers.
 */
package com.security.protector.applocker.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

import com.security.protector.applocker.AppTest;
import com.security.protector.applocker.LockOnOffWidgetConfiguratonActivity;
import com.security.protector.applocker.ProtectorActivity;
import com.security.protector.applocker.R;
import com.security.protector.applocker.engine.SAPLockActivity;
import com.security.protector.applocker.engine.SAPService;

import app.ads2.AdConfig2;
import app.lockscreen.LockSettings;

/** Home-screen widgets, and the boot, package and locale broadcasts the manifest registers. */
public class WidgetAndReceiverTest extends AppTest {

	/**
	 * Follows one on/off widget through a cycle: drawn with the glitter on icon while the service
	 * flag is on, redrawn with the cartoon set by the configure step, turned off through
	 * SAPLockActivity and the master PIN, then turned back on by a direct click that starts
	 * SAPService and no activity.
	 */
	@Test
	public void onOffWidgetDrawsTheChosenIconsAndAsksForThePasswordToTurnTheLockOff() {
		setMasterPin("1234");
		prefs().edit().putBoolean(app.getString(R.string.pref_key_service_enable), true).commit();
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		// createWidget inflates the layout and runs the provider's update, so the icon already
		// reflects the flags set just before.
		int id = widgets.createWidget(ProtectorWidget.class, R.layout.widget_main_on_off);
		assertEquals(R.drawable.ic_widget_lock_on_glitter, icon(widgets, id));

		// The launcher's configure step: the user picks the cartoon icons.
		LockOnOffWidgetConfiguratonActivity configure = start(LockOnOffWidgetConfiguratonActivity.class,
				new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ListView icons = (ListView) shadowOf(dialog).getView();
		// Position 2 of the dialog's list is expected to be the cartoon set, as the icon assert
		// below shows.
		icons.performItemClick(null, 2, 2);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// RESULT_OK carrying the same widget id is what a launcher needs to keep the widget; the
		// icon check shows the configure step also redrew it.
		assertEquals(Activity.RESULT_OK, shadowOf(configure).getResultCode());
		assertEquals(id, shadowOf(configure).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
		assertEquals(R.drawable.ic_widget_cartoon_lock_on, icon(widgets, id));

		// A click while the lock is on asks for the password (where 2), which turns it off.
		widgets.getViewFor(id).findViewById(R.id.widget_button).performClick();
		ShadowLooper.idleMainLooper();
		Intent lock = nextStarted();
		assertEquals(SAPLockActivity.class.getName(), lock.getComponent().getClassName());
		assertEquals(2, lock.getIntExtra("EXTRA_WHERE", -1));
		SAPLockActivity screen = start(SAPLockActivity.class, lock);
		// The PIN set at the start unlocks; OK on the dialog that follows then turns app lock off
		// and finishes the lock screen.
		typePin(screen.getWindow().getDecorView(), "1234");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(prefs().getBoolean(app.getString(R.string.pref_key_app_lock_enable), true));
		assertTrue(screen.isFinishing());

		// The service's ACTION_UPDATE_WIDGET redraws it with the off icon; a click then turns it on.
		app.sendBroadcast(new Intent("com.security.protector.action.ACTION_UPDATE_WIDGET").setClass(app, ServiceMessageReceiver.class));
		ShadowLooper.idleMainLooper();
		assertEquals(R.drawable.ic_widget_cartoon_lock_off, icon(widgets, id));
		widgets.getViewFor(id).findViewById(R.id.widget_button).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(prefs().getBoolean(app.getString(R.string.pref_key_app_lock_enable), false));
		assertEquals(SAPService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		// Turning the lock on needs no password, so the click starts only the service.
		assertNull(nextStarted());
	}

	/**
	 * The apps and profile widgets open their screens with EXTRA_WHERE 3 and 9, the running widget
	 * opens ProtectorActivity, and one update broadcast must rebuild all three.
	 */
	@Test
	public void shortcutWidgetsOpenTheirScreensAndRedrawOnUpdate() {
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		int apps = widgets.createWidget(ProtectorWidgetApps.class, R.layout.widget_main_apps);
		int profile = widgets.createWidget(ProtectorWidgetProfile.class, R.layout.widget_main_profile);
		int running = widgets.createWidget(ProtectorRunningWidget.class, R.layout.widget_main_running);

		assertEquals(3, click(widgets, apps, R.id.widget_apps_btn).getIntExtra("EXTRA_WHERE", -1));
		assertEquals(9, click(widgets, profile, R.id.widget_profile_btn).getIntExtra("EXTRA_WHERE", -1));
		assertEquals(ProtectorActivity.class.getName(), click(widgets, running, R.id.widget_button).getComponent().getClassName());

		// With this flag each update inflates fresh views, so a new view object per widget proves
		// the update reached that provider.
		widgets.setAlwaysRecreateViewsDuringUpdate(true);
		View[] before = { widgets.getViewFor(apps), widgets.getViewFor(profile), widgets.getViewFor(running) };
		app.sendBroadcast(new Intent("com.security.protector.action.ACTION_UPDATE_WIDGET").setClass(app, ServiceMessageReceiver.class));
		ShadowLooper.idleMainLooper();
		assertNotSame(before[0], widgets.getViewFor(apps));
		assertNotSame(before[1], widgets.getViewFor(profile));
		assertNotSame(before[2], widgets.getViewFor(running));
	}

	/**
	 * Each of the three boot actions starts nothing while the service flag is off and starts
	 * SAPService once it is on; the entire-lock flag adds EXTRA_ENTIRE_LOCK_BOOT, and the reboot
	 * auto-lock flag alone turns the service and app lock flags back on before the start.
	 */
	@Test
	public void bootStartsTheLockServiceOnlyWhenItWasOn() {
		String[] boots = { Intent.ACTION_BOOT_COMPLETED, "android.intent.action.QUICKBOOT_POWERON", Intent.ACTION_MY_PACKAGE_REPLACED };
		for (String boot : boots) {
			app.sendBroadcast(new Intent(boot));
			ShadowLooper.idleMainLooper();
			// The action string is the assertion message, so a failure names which boot action
			// broke.
			assertNull(boot, shadowOf(app).getNextStartedService());
		}
		prefs().edit().putBoolean(app.getString(R.string.pref_key_service_enable), true).commit();
		for (String boot : boots) {
			app.sendBroadcast(new Intent(boot));
			ShadowLooper.idleMainLooper();
			Intent service = shadowOf(app).getNextStartedService();
			assertEquals(boot, SAPService.class.getName(), service.getComponent().getClassName());
			assertFalse(service.getBooleanExtra("EXTRA_ENTIRE_LOCK_BOOT", false));
		}
		// With the entire lock on, the service is told that it starts from a boot.
		prefs().edit().putBoolean(app.getString(R.string.pref_key_enable_entire_lock), true).commit();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		ShadowLooper.idleMainLooper();
		assertTrue(shadowOf(app).getNextStartedService().getBooleanExtra("EXTRA_ENTIRE_LOCK_BOOT", false));
		// "Lock after reboot" turns a stopped lock back on.
		prefs().edit().putBoolean(app.getString(R.string.pref_key_enable_entire_lock), false)
				.putBoolean(app.getString(R.string.pref_key_service_enable), false).putBoolean(app.getString(R.string.pref_key_app_lock_enable), false)
				.putBoolean(app.getString(R.string.pref_key_reboot_auto_lock), true).commit();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		ShadowLooper.idleMainLooper();
		assertTrue(prefs().getBoolean(app.getString(R.string.pref_key_service_enable), false));
		assertTrue(prefs().getBoolean(app.getString(R.string.pref_key_app_lock_enable), false));
		assertEquals(SAPService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	/**
	 * Only a replace of the app's own package restarts the service; another app's package is
	 * ignored even while the service is on.
	 */
	@Test
	public void packageChangeRestartsTheServiceOnlyForTheAppsOwnPackages() {
		prefs().edit().putBoolean(app.getString(R.string.pref_key_service_enable), true).commit();
		deliver(new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:com.example.mail")));
		assertNull(shadowOf(app).getNextStartedService());
		deliver(new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:" + app.getPackageName())));
		assertEquals(SAPService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void localeChangeReloadsTheCachedSettings() {
		LockSettings settings = LockSettings.getInstance(app);
		AdConfig2 config = AdConfig2.getInstance(app);
		String gallery = app.getString(R.string.array_item_lock_back_gallary_value);
		prefs().edit().putString(app.getString(R.string.pref_key_lock_back), gallery).commit();
		app.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
		ShadowLooper.idleMainLooper();
		assertNotSame(settings, LockSettings.getInstance(app));
		assertEquals(gallery, LockSettings.getInstance(app).getLockBack());
		assertNotSame(config, AdConfig2.instance);
	}

	/**
	 * Hands a package broadcast to the receivers the manifest registers for its action: Robolectric
	 * keeps no data scheme in manifest filters, so sendBroadcast would not match a package: URI.
	 */
	private void deliver(Intent intent) {
		// onReceive is called directly on the test thread; idling afterwards runs any work the
		// receivers post.
		for (BroadcastReceiver receiver : shadowOf(app).getReceiversForIntent(intent)) receiver.onReceive(app, intent);
		ShadowLooper.idleMainLooper();
	}

	private SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(app);
	}

	/**
	 * The shadow records the resource id each drawable was created from, so this yields which icon
	 * the widget button was last given.
	 */
	private static int icon(ShadowAppWidgetManager widgets, int id) {
		return shadowOf(((ImageView) widgets.getViewFor(id).findViewById(R.id.widget_button)).getDrawable()).getCreatedFromResId();
	}

	/** Clicks the widget's button and returns the activity its click started. */
	private Intent click(ShadowAppWidgetManager widgets, int id, int button) {
		// The started activity is taken from the same queue as nextStarted, so clicks must be
		// checked in the order they are made.
		widgets.getViewFor(id).findViewById(button).performClick();
		ShadowLooper.idleMainLooper();
		return nextStarted();
	}
}
