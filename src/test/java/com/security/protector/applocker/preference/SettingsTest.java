/*
 * Robolectric tests that drive the general settings, PIN recovery and manage-space screens as a
 * user would, through the ScreenTest helpers, and then check stored preferences, the live
 * LockService, started intents, dialogs, toasts and alarms. Most tests reach the settings from the
 * main menu with the master PIN 1234 set, start the lock service from the settings row, and only
 * then change options, so that the running service's own settings object can be checked. After
 * each tap the main looper is idled so that posted work has run before any assertion.
 */
package com.security.protector.applocker.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Process;
import android.preference.CheckBoxPreference;
import android.view.accessibility.AccessibilityManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.icegreen.greenmail.util.ServerSetupTest;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.internet.MimeMessage;

import app.ads.loader.AdHelper;
import app.listeners.UnlockRestrictionManager;
import app.lockscreen.AccessibilityAppDetector;
import app.lockscreen.ActivityMonitor;
import app.lockscreen.LockService;
import app.lockscreen.LockSettings;

import com.security.protector.applocker.JobSchedulerService;
import com.security.protector.applocker.LockInitializationActivity;
import com.security.protector.applocker.ManageSpaceActivity;
import com.security.protector.applocker.PremiumUpgradeActivity2;
import com.security.protector.applocker.ProtectorActivity;
import com.security.protector.applocker.R;
import com.security.protector.applocker.StartActivity;
import com.security.protector.applocker.engine.AppChangeDetectingAccessibilityService;
import com.security.protector.applocker.engine.SAPLockActivity;
import com.security.protector.applocker.engine.SAPService;
import com.security.protector.applocker.engine.SAPServiceRemote;
import com.security.protector.applocker.receiver.BootReceiver;
import com.security.protector.applocker.receiver.LockControlReceiver;

/** The general settings (main menu, settings), recovery and manage space. */
public class SettingsTest extends ScreenTest {

	/**
	 * fromMainMenu sets the master PIN and returns the intent the settings menu entry started;
	 * start turns that intent into the running activity.
	 */
	private ProtectPreferenceActivity openSettings() {
		return start(fromMainMenu(R.drawable.ic_top_pref_settings));
	}

	@Test
	public void generalOptionsAreSavedAndTakeEffect() {
		ProtectPreferenceActivity settings = openSettings();
		// The service is started through its settings row before any option changes, so each later
		// tap can be checked against the service's live settings without restarting it.
		LockService service = startService(settings);
		assertTrue(service.settings.appLockEnabled);
		// A row tap toggles the checkbox; the running service sees app lock go off without a
		// restart.
		click(settings, R.string.pref_key_app_lock_enable);
		assertFalse(service.settings.appLockEnabled);
		// Entry 1 of the delay list is stored as the string "5", and the service reads it as 5
		// seconds.
		choose(settings, R.string.pref_key_lock_delay, 1);
		assertEquals("5", prefs().getString(key(R.string.pref_key_lock_delay), ""));
		assertEquals(5, service.settings.lockDelaySeconds);
		// Delay plus is premium: an unpaid user is sent to the upgrade screen and nothing changes
		click(settings, R.string.pref_key_lock_delay_plus);
		// nextStarted yields the upgrade screen's intent, and both the stored flag and the service
		// flag stay false.
		assertEquals(PremiumUpgradeActivity2.class.getName(), nextStarted().getComponent().getClassName());
		assertFalse(prefs().getBoolean(key(R.string.pref_key_lock_delay_plus), false));
		assertFalse(service.settings.delayPlus);
		click(settings, R.string.pref_key_screen_off_lock);
		assertFalse(service.screenOffLock);
		// Entry 1 of the restriction list leaves 2 remaining attempts, as the unlock restriction
		// manager reports.
		choose(settings, R.string.pref_key_unlock_restriction, 1);
		assertEquals(2, UnlockRestrictionManager.getInstance(app).remainingAttempts);
		// Each tap flips a checkbox: landscape goes off, full screen goes on, and full screen also
		// sets the service's needsWorkaround.
		click(settings, R.string.pref_key_landscape_lock_screen);
		assertFalse(LockSettings.getInstance(app).isLandscapeLockScreen());
		click(settings, R.string.pref_key_lock_screen_full_screen);
		assertTrue(LockSettings.getInstance(app).isLockScreenFullScreen());
		assertTrue(service.needsWorkaround);
	}

	@Test
	public void delayPlusIsOpenToAPaidUserAndUnlocksAppsSharingThePassword() {
		// The purchase info is written before the settings open, so the delay plus row treats the
		// user as paid.
		prefs().edit().putString(key(R.string.pref_key_purchase_info), "paid").commit();
		Intent settingsIntent = fromMainMenu(R.drawable.ic_top_pref_settings);
		// Apps are locked before the settings start, because lockApps starts its own main screen.
		lockApps("com.example.mail", "com.example.photos");
		ProtectPreferenceActivity settings = start(settingsIntent);
		LockService service = startService(settings);
		// Earlier starts are cleared, so a null from nextStarted shows that no upgrade screen was
		// opened.
		shadowOf(app).clearNextStartedActivities();
		click(settings, R.string.pref_key_lock_delay_plus);
		assertNull(nextStarted());
		assertTrue(service.settings.delayPlus);
		// After mail's allowance is revoked and the looper idles, the service reports photos,
		// locked with the same PIN, as pending lock.
		AdHelper.setPackageAllowed(app, "com.example.mail", false);
		ShadowLooper.idleMainLooper();
		assertTrue(service.settings.isPendingLock("com.example.photos"));
	}

	@Test
	public void recoveryInfoResetsAForgottenPin() {
		ProtectPreferenceActivity settings = openSettings();
		// The recovery row opens a dialog. Spinner position 1 is the question method, whose
		// question and answer fields are filled next.
		click(settings, R.string.pref_key_lock_init_settings);
		AlertDialog dialog = dialog();
		((Spinner) dialog.findViewById(R.id.lock_init_method_spinner)).setSelection(1);
		((EditText) dialog.findViewById(R.id.lock_init_question_edittext)).setText("First pet?");
		((EditText) dialog.findViewById(R.id.lock_init_answer_edittext)).setText("Rex");
		// With valid input the dialog closes, and the answer is stored exactly as typed.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertFalse(dialog.isShowing());
		assertEquals("Rex", prefs().getString(key(R.string.pref_key_lock_init_registered_answer), ""));

		// A later start: the lock screen, five wrong PINs, then "forgot the password"
		SAPLockActivity lock = start(SAPLockActivity.class, new Intent(app, SAPLockActivity.class).putExtra("EXTRA_WHERE", 1).putExtra("EXTRA_PACKAGE", app.getPackageName()));
		// Five wrong PINs bring up a dialog whose positive button starts the recovery screen.
		for (int i = 0; i < 5; i++) enterPin(lock, "9999");
		answer(AlertDialog.BUTTON_POSITIVE);
		LockInitializationActivity reset = start(nextStarted());
		assertEquals("First pet?", ((TextView) reset.findViewById(R.id.lock_init_question_text)).getText().toString());
		// "rex " differs from the stored "Rex" in case and trailing space, yet it is accepted and
		// the set-password screen starts.
		reset.answerEdit.setText("rex ");
		reset.findViewById(R.id.lock_init_answer_ok_btn).performClick();
		SetPasswordActivity newPin = start(nextStarted());
		// The new PIN is typed twice, as entry and confirmation; the screen then finishes and the
		// new PIN replaces the stored one.
		enterPin(newPin, "5678");
		enterPin(newPin, "5678");
		assertTrue(newPin.isFinishing());
		assertEquals("5678", prefs().getString(key(R.string.pref_key_app_lock_password), ""));
	}

	@Test
	public void recoveryRefusesBadInputAndMailsAResetCode() throws Exception {
		ProtectPreferenceActivity settings = openSettings();
		click(settings, R.string.pref_key_lock_init_settings);
		AlertDialog dialog = dialog();
		// An invalid address keeps the dialog open and stores no email; a valid one closes it.
		settings.emailEdit.setText("not an address");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(dialog.isShowing());
		assertEquals("", prefs().getString(key(R.string.pref_key_lock_init_registered_email), ""));
		settings.emailEdit.setText("owner@example.com");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertFalse(dialog.isShowing());

		// AsyncTasks run inline on the calling thread, so the mail send has finished when
		// performClick returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// A server started on a dynamic port supplies a free port number. Stopping it at once
		// means the first send finds no server on that port.
		GreenMail server = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
		server.start();
		int port = server.getSmtp().getPort();
		server.stop();
		// The sender and server preferences point the recovery mail at localhost on that port.
		prefs().edit().putString(key(R.string.pref_key_observer_auto_log_sending_email_sender), "locker@example.com")
				.putString(key(R.string.pref_key_observer_auto_log_sending_mail_server), "localhost:" + port).commit();
		LockInitializationActivity reset = start(LockInitializationActivity.class, null);
		reset.answerEdit.setText("Rex");
		// This test registered no answer, so "Rex" is refused with the wrong-answer toast.
		reset.findViewById(R.id.lock_init_answer_ok_btn).performClick();
		assertEquals(app.getString(R.string.toast_msg_lock_init_wrong_answer), ShadowToast.getTextOfLatestToast());
		// No mail server: the sender account is asked for instead, and no code counts
		reset.findViewById(R.id.lock_init_send_email_btn).performClick();
		ShadowLooper.idleMainLooper();
		// The account chooser is started, the send button stays enabled, and OK without any sent
		// code shows the wrong-code toast.
		assertEquals("android.accounts.ChooseTypeAndAccountActivity", nextStarted().getComponent().getClassName());
		assertTrue(reset.findViewById(R.id.lock_init_send_email_btn).isEnabled());
		reset.findViewById(R.id.lock_init_code_ok_btn).performClick();
		assertEquals(app.getString(R.string.toast_msg_lock_init_wrong_code), ShadowToast.getTextOfLatestToast());

		// A second server binds the same port, so this send reaches it.
		server = new GreenMail(new ServerSetup(port, null, "smtp"));
		server.start();
		Matcher code;
		// The finally block stops the server even when an assertion fails.
		try {
			reset.findViewById(R.id.lock_init_send_email_btn).performClick();
			ShadowLooper.idleMainLooper();
			assertEquals(app.getString(R.string.toast_msg_lock_init_email_send_success), ShadowToast.getTextOfLatestToast());
			MimeMessage mail = server.getReceivedMessages()[0];
			assertEquals("owner@example.com", mail.getAllRecipients()[0].toString());
			// The six digits after "code is" in the mail body are the reset code.
			code = Pattern.compile("code is (\\d{6})").matcher(GreenMailUtil.getBody(mail));
			assertTrue(code.find());
		} finally {
			server.stop();
		}
		// A leading "1" makes a seven-digit wrong code, and the screen stays open; the bare code
		// starts the set-password screen with EXTRA_SET_PASSWORD_WHERE 3.
		reset.codeEdit.setText("1" + code.group(1));
		reset.findViewById(R.id.lock_init_code_ok_btn).performClick();
		assertFalse(reset.isFinishing());
		reset.codeEdit.setText(code.group(1));
		reset.findViewById(R.id.lock_init_code_ok_btn).performClick();
		assertEquals(3, nextStarted().getIntExtra("EXTRA_SET_PASSWORD_WHERE", 0));
	}

	@Test
	public void deviceAdminEngineLauncherIconMemoryModeAndLanguage() {
		Intent settingsIntent = fromMainMenu(R.drawable.ic_top_pref_settings);
		ProtectPreferenceActivity settings = start(settingsIntent);
		// API 29 and later: no option to hide the icon, and the launcher entry is enabled once
		ComponentName launcher = new ComponentName(app, StartActivity.class);
		// The launcher entry's state is read straight after the settings first open.
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager().getComponentEnabledSetting(launcher));
		assertNull(settings.findPreference(key(R.string.pref_key_install_hidden_running_icon_version)));

		// Device admin first asks for recovery info
		click(settings, R.string.pref_key_protector_device_admin);
		// The first confirmation leads to the recovery dialog, since no recovery info is set yet.
		// Filling an email there lets the second tap reach the device-admin request.
		answer(AlertDialog.BUTTON_POSITIVE);
		settings.emailEdit.setText("owner@example.com");
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		click(settings, R.string.pref_key_protector_device_admin);
		answer(AlertDialog.BUTTON_POSITIVE);
		Intent request = nextStarted();
		assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.getAction());
		// The shadow marks the requested admin component active before the result is delivered, so
		// the checkbox shows checked.
		ComponentName admin = request.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN);
		DevicePolicyManager dpm = app.getSystemService(DevicePolicyManager.class);
		shadowOf(dpm).setActiveAdmin(admin);
		shadowOf(settings).receiveResult(request, Activity.RESULT_OK, null);
		CheckBoxPreference adminPref = (CheckBoxPreference) settings.findPreference(key(R.string.pref_key_protector_device_admin));
		assertTrue(adminPref.isChecked());
		// A further tap turns the admin off. Half a second of looper time is idled before the
		// admin reads as inactive and the box unchecks.
		click(settings, R.string.pref_key_protector_device_admin);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertFalse(dpm.isAdminActive(admin));
		assertFalse(adminPref.isChecked());

		// The improved engine goes through the accessibility settings and follows their state
		click(settings, R.string.pref_key_improved_lock_engine);
		answer(AlertDialog.BUTTON_POSITIVE);
		Intent access = nextStarted();
		AccessibilityServiceInfo info = new AccessibilityServiceInfo();
		info.setComponentName(new ComponentName(app, AppChangeDetectingAccessibilityService.class));
		// The accessibility manager reports the detector service enabled before the result
		// arrives, so the checkbox is checked and the completion toast is shown.
		shadowOf(app.getSystemService(AccessibilityManager.class)).setEnabledAccessibilityServiceList(Arrays.asList(info));
		shadowOf(settings).receiveResult(access, Activity.RESULT_OK, null);
		assertTrue(((CheckBoxPreference) settings.findPreference(key(R.string.pref_key_improved_lock_engine))).isChecked());
		assertEquals(app.getString(R.string.the_setting_is_completed), ShadowToast.getTextOfLatestToast());

		// Memory mode stops the in-process service; the next job run starts the remote one
		click(settings, R.string.pref_key_service_enable);
		assertEquals(SAPService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		click(settings, R.string.pref_key_optimizing_memory_usage);
		assertEquals(SAPService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		// One job run with null parameters starts SAPServiceRemote in its place.
		Robolectric.buildService(JobSchedulerService.class).create().get().onStartJob(null);
		assertEquals(SAPServiceRemote.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		// A new language restarts the main screen in it
		choose(settings, R.string.pref_key_language, 1);
		answer(AlertDialog.BUTTON_POSITIVE);
		assertTrue(settings.isFinishing());
		Intent restart = nextStarted();
		assertFalse(restart.getBooleanExtra("EXTRA_PASSOWRD_CHECKING", true));
		ProtectorActivity main = start(restart);
		assertEquals("en", main.getResources().getConfiguration().getLocales().get(0).getLanguage());

		// A later visit leaves the launcher entry as the user set it
		app.getPackageManager().setComponentEnabledSetting(launcher, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
		start(settingsIntent);
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager().getComponentEnabledSetting(launcher));
	}

	@Test
	public void chosenNotificationIconIsShownByTheService() {
		ProtectPreferenceActivity settings = openSettings();
		LockService service = startService(settings);
		// Before any choice the service's foreground notification shows the default lock-on icon.
		assertEquals(R.drawable.notification_app_lock_on, shadowOf(service).getLastForegroundNotification().getSmallIcon().getResId());

		click(settings, R.string.pref_key_notification_icon_preference);
		Intent request = nextStarted();
		PreferenceNotificationIconActivity icons = start(request);
		// The chooser's dialog lists 12 icon sets. Picking 2 and confirming stores index 2 and
		// finishes the chooser.
		assertEquals(12, dialogList().getCount());
		pick(2);
		answer(AlertDialog.BUTTON_POSITIVE);
		assertTrue(icons.isFinishing());
		assertEquals(2, prefs().getInt(key(R.string.pref_key_notificationbar_icon_type_index), 0));
		// The result handed back is RESULT_CANCELED, yet the service's notification shows set 2's
		// lock-on icon, and that resource resolves to a drawable.
		shadowOf(settings).receiveResult(request, Activity.RESULT_CANCELED, null);
		int icon = shadowOf(service).getLastForegroundNotification().getSmallIcon().getResId();
		assertEquals(R.drawable.notification_icon_white_lock_on, icon);
		assertTrue(app.getDrawable(icon) != null);

		// With the lock off the service shows the set's other icon
		click(settings, R.string.pref_key_app_lock_enable);
		assertEquals(R.drawable.notification_icon_white_lock_off, shadowOf(service).getLastForegroundNotification().getSmallIcon().getResId());
	}

	@Test
	public void lockTurnedOffRestartsWhenTheAlarmFires() throws Exception {
		LockService service = startService(openSettings());
		AlarmManager alarms = app.getSystemService(AlarmManager.class);
		// No alarm is scheduled while the lock stays on.
		assertNull(shadowOf(alarms).getNextScheduledAlarm());

		// The lock-off switch (widget, notification) asks for the PIN, then offers a restart time
		app.sendBroadcast(new Intent(app, LockControlReceiver.class));
		ShadowLooper.idleMainLooper();
		unlock(nextStarted(), "1234");
		((ListView) dialog().findViewById(R.id.auto_restart_listview)).performItemClick(null, 2, 2);
		ShadowLooper.idleMainLooper();
		assertFalse(service.settings.appLockEnabled);
		assertFalse(prefs().getBoolean(key(R.string.pref_key_app_lock_enable), true));
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		assertEquals(15 * 60000, alarm.getTriggerAtMs() - System.currentTimeMillis(), 2000);

		// Firing the alarm's pending intent turns app lock back on, in the preference and in the
		// service.
		alarm.operation.send();
		ShadowLooper.idleMainLooper();
		assertTrue(prefs().getBoolean(key(R.string.pref_key_app_lock_enable), false));
		assertTrue(service.settings.appLockEnabled);
	}

	@Test
	public void manageSpaceAsksThePinThenClearsCacheOrAllData() throws Exception {
		setMasterPin("1234");
		// A cache file and a files-dir file show what each clear removes. shared_prefs sits beside
		// the cache dir in the app's data dir.
		File cached = new File(app.getCacheDir(), "thumb");
		File kept = new File(app.getFilesDir(), "gs");
		assertTrue(cached.createNewFile() && kept.createNewFile());
		File prefsDir = new File(app.getCacheDir().getParentFile(), "shared_prefs");
		// Started without the PIN, manage space finishes at once and starts the lock screen with
		// EXTRA_WHERE 7. After unlocking, that lock screen starts manage space again.
		ManageSpaceActivity asked = start(ManageSpaceActivity.class, null);
		assertTrue(asked.isFinishing());
		Intent lockIntent = nextStarted();
		assertEquals(7, lockIntent.getIntExtra("EXTRA_WHERE", 0));
		unlock(lockIntent, "1234");
		ManageSpaceActivity space = start(nextStarted());

		// Clearing the cache removes only the cache file and then disables its row.
		click(space, R.string.pref_key_clear_cache);
		assertFalse(cached.exists());
		assertTrue(kept.exists() && prefsDir.exists());
		assertFalse(space.findPreference(key(R.string.pref_key_clear_cache)).isEnabled());

		// Clearing all data, once confirmed, removes files and preferences and stops SAPService.
		// Within five seconds of looper time the process is killed.
		click(space, R.string.pref_key_clear_all_data);
		answer(AlertDialog.BUTTON_POSITIVE);
		assertFalse(kept.exists() || prefsDir.exists());
		assertEquals(SAPService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void hiddenSettingsOpenOnALongPressAndTakeEffect() {
		Intent settingsIntent = fromMainMenu(R.drawable.ic_top_pref_settings);
		ProtectPreferenceActivity settings = start(settingsIntent);
		LockService service = startService(settings);
		// By default the service uses the accessibility detector.
		assertTrue(service.lockMonitor instanceof AccessibilityAppDetector);

		ListView list = settings.getListView();
		int position = position(settings, R.string.pref_key_app_direction);
		// A long press on the app-direction row returns true and starts the hidden settings, which
		// hold 3 preferences.
		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, null, position, position));
		ProtectPreferenceHiddenActivity hidden = start(nextStarted());
		assertEquals(3, hidden.getPreferenceScreen().getPreferenceCount());
		// The logcat method row swaps the running service's monitor to ActivityMonitor.
		click(hidden, R.string.pref_key_logcat_method);
		assertTrue(service.lockMonitor instanceof ActivityMonitor);
		// The settings then leave out the accessibility engine option
		assertNull(((ProtectPreferenceActivity) start(settingsIntent)).findPreference(key(R.string.pref_key_improved_lock_engine)));

		// Lock after restart: a boot turns service and app lock on though they were off
		click(hidden, R.string.pref_key_reboot_auto_lock);
		// Service and app lock are both stored as off. Started services are cleared, so the next
		// one is the boot receiver's.
		prefs().edit().putBoolean(key(R.string.pref_key_service_enable), false).putBoolean(key(R.string.pref_key_app_lock_enable), false).commit();
		shadowOf(app).clearStartedServices();
		new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertTrue(prefs().getBoolean(key(R.string.pref_key_app_lock_enable), false));
		// The boot receiver turns app lock back on and starts the service with the service-enable
		// extra set to true.
		assertTrue(shadowOf(app).getNextStartedService().getBooleanExtra(key(R.string.pref_key_service_enable), false));
	}
}
