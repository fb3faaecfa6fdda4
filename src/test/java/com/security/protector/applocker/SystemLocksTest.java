/*
 * Exercises the lock service's system locks: the additional-locks list reached from the
 * notification bar, the call locks, the Wi-Fi and Bluetooth switch locks, auto-locking of newly
 * installed apps, and the entire-device lock with its home screen. Each test starts the service
 * through LockServiceTestBase, passing preference key and value pairs. It then simulates a system
 * event such as a broadcast, a call state or an app brought to front. Finally it checks which lock
 * screen opened by its lock type and unlocks it by typing 1234. Sticky broadcasts carry the
 * radios' and battery's state, and the main looper is idled after each event so receivers have run
 * before anything is asserted.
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
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.security.protector.applocker.engine.SAPLockActivity;
import com.security.protector.applocker.preference.EntireLockMainActivity;
import com.security.protector.applocker.preference.EntireLockPreferenceActivity;

import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.listeners.MainMenuPage;
import app.lockscreen.LockService;
import app.lockscreen.LockServiceTestBase;
import app.lockscreen.ViewUtils;

/**
 * Additional (system) locks and the entire-device lock, through the lock service.
 */
public class SystemLocksTest extends LockServiceTestBase {

	/**
	 * Class name of the system app-info screen, which the first test expects to be protected as
	 * soon as the service starts.
	 */
	private static final String APP_INFO = "com.android.settings.applications.InstalledAppDetails";

	/**
	 * These dialogs put their list as the first child of the custom content area, so the list is
	 * reached by position.
	 */
	private static ListView dialogList(AlertDialog dialog) {
		return (ListView) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
	}

	@Test
	public void systemLocksAreSwitchedFromTheNotificationBarAndTheMenuShowsThem() {
		LockService service = startService();
		// Protected with no preference set, straight after startService.
		assertTrue(service.settings.isProtectedActivity(APP_INFO));
		MainMenuPage menu = start(ProtectorActivity.class, new Intent(app, ProtectorActivity.class)).settingsPage;
		// The menu status follows the system locks: here it shows the on icon, and it shows 0 once
		// app info is unticked below.
		assertEquals(R.drawable.ic_pref_stat_on, menu.findItemById(R.drawable.ic_top_pref_system_lock).status);

		NotificationBarSelectJobActivity bar = start(NotificationBarSelectJobActivity.class, new Intent(app, NotificationBarSelectJobActivity.class));
		bar.findViewById(R.id.notf_jop_additional_locks_btn).performClick();
		// The additional-locks button first asks for the PIN, with lock type 5.
		SAPLockActivity lock = lockScreen();
		assertEquals(5, lock.lockController.lockType);
		typePin(lock.lockController.contentView, "1234");
		AdditionalLocksActivity locks = start(AdditionalLocksActivity.class, nextStarted());
		ListView list = dialogList(locks.dialog);
		// Nine system locks are listed, and app info is the last, at index 8.
		assertEquals(9, list.getCount());
		int appInfo = 8;
		// getView builds a fresh row from the adapter's current data, so the checkbox shows the
		// stored state and not that of a recycled view.
		assertTrue(((CheckBox) list.getAdapter().getView(appInfo, null, list).findViewById(R.id.additional_locks_item_checkbox)).isChecked());
		// A row click toggles that lock and updates the service's settings at once, as the check
		// on isProtectedActivity shows.
		list.performItemClick(null, appInfo, appInfo);
		ShadowLooper.idleMainLooper();
		assertFalse(((CheckBox) list.getAdapter().getView(appInfo, null, list).findViewById(R.id.additional_locks_item_checkbox)).isChecked());
		assertFalse(service.settings.isProtectedActivity(APP_INFO));

		// A freshly started main screen recomputes the menu status.
		menu = start(ProtectorActivity.class, new Intent(app, ProtectorActivity.class)).settingsPage;
		assertEquals(0, menu.findItemById(R.drawable.ic_top_pref_system_lock).status);
	}

	@Test
	public void callsWaitForTheLockAndTheOutgoingCallIsPlacedAfterUnlock() {
		// Phone-state, outgoing-call and call permissions are granted before the service starts.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.PROCESS_OUTGOING_CALLS, Manifest.permission.CALL_PHONE);
		install("com.android.dialer", "Phone", Intent.CATEGORY_DEFAULT);
		// The incoming and outgoing call locks are turned on, passed as key and value pairs.
		startService(R.string.pref_key_enable_incoming_calls_lock, true, R.string.pref_key_enable_lock_outgoing_calls, true);
		TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// A ringing call with the dialer in front brings up the lock with type 8.
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
		bringToFront("com.android.dialer");
		SAPLockActivity lock = lockScreen();
		assertEquals(8, lock.lockController.lockType);
		typePin(lock.lockController.contentView, "1234");
		assertTrue(lock.isFinishing());
		bringToFront("com.android.dialer");
		// Once unlocked, the same ringing call is let through: bringing the dialer to front again
		// starts nothing.
		assertNull(nextStarted());
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "5550100");
		// Going off-hook and then idle ends that call, so its unlock does not carry over to the
		// next one.
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
		// The next call has to be unlocked again
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550101");
		bringToFront("com.android.dialer");
		assertEquals(8, lockScreen().lockController.lockType);
		// Back to idle, so the outgoing part starts with no call in progress.
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, null);

		String[] placed = new String[1];
		// Last receiver of the ordered broadcast. getResultData gives the number as the earlier
		// receivers left it, or null if one of them cleared it.
		BroadcastReceiver result = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				placed[0] = getResultData();
			}
		};
		Intent dial = new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "5550199");
		// The initial result data is the dialled number, as an outgoing-call broadcast carries it.
		app.sendOrderedBroadcast(dial, null, result, null, Activity.RESULT_OK, "5550199", null);
		ShadowLooper.idleMainLooper();
		// The number is withheld while the lock screen with type 4 opens.
		assertNull(placed[0]);
		lock = lockScreen();
		assertEquals(4, lock.lockController.lockType);
		typePin(lock.lockController.contentView, "1234");
		// After the unlock, the app places the call itself with ACTION_CALL to the same number.
		Intent call = nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals(Uri.parse("tel:5550199"), call.getData());
		// Placing it goes through the receiver once
		app.sendOrderedBroadcast(dial, null, result, null, Activity.RESULT_OK, "5550199", null);
		ShadowLooper.idleMainLooper();
		// On this second pass the number is kept and nothing starts, so the app's own call is not
		// locked a second time.
		assertEquals("5550199", placed[0]);
		assertNull(nextStarted());
	}

	/** The system's (sticky) report of the radio's new state. */
	private void wifiTurns(boolean on) {
		// Sent sticky, so a receiver registered later still gets the latest state. Idling delivers
		// it to the receivers already registered.
		app.sendStickyBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE,
				on ? WifiManager.WIFI_STATE_ENABLED : WifiManager.WIFI_STATE_DISABLED));
		ShadowLooper.idleMainLooper();
	}

	private void bluetoothTurns(boolean on) {
		// Same as wifiTurns, for the Bluetooth adapter's state.
		app.sendStickyBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE,
				on ? BluetoothAdapter.STATE_ON : BluetoothAdapter.STATE_OFF));
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void wifiAndBluetoothSwitchesAreUndoneUnlessUnlocked() {
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		// Wi-Fi starts on and Bluetooth off. These are the states the locks then hold.
		wifi.setWifiEnabled(true);
		BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
		bluetooth.disable();
		startService(R.string.pref_key_wifi_lock, true, R.string.pref_key_bluetooth_lock, true);
		wifiTurns(true);
		// Switching Wi-Fi off while locked is undone: once the off report arrives, Wi-Fi is back
		// on.
		wifi.setWifiEnabled(false);
		wifiTurns(false);
		assertTrue(wifi.isWifiEnabled());
		// The report of Wi-Fi being back on opens the lock with type 13. Its unlock then applies
		// the user's switch and turns Wi-Fi off.
		wifiTurns(true);
		SAPLockActivity lock = lockScreen();
		assertEquals(13, lock.lockController.lockType);
		typePin(lock.lockController.contentView, "1234");
		assertFalse(wifi.isWifiEnabled());
		wifiTurns(false);
		// No Wi-Fi toggle flag file is left behind, and the final off report opens no lock.
		assertFalse(ViewUtils.getWifiToggleFlagFile(app).exists());
		assertNull(nextStarted());

		// Here the order is reversed: the switch is undone when the on report arrives, and the
		// lock with type 14 opens after the off report.
		bluetooth.enable();
		bluetoothTurns(true);
		assertFalse(bluetooth.isEnabled());
		bluetoothTurns(false);
		lock = lockScreen();
		assertEquals(14, lock.lockController.lockType);
		typePin(lock.lockController.contentView, "1234");
		// The unlock re-enables Bluetooth, as the user had asked.
		assertTrue(bluetooth.isEnabled());
		bluetoothTurns(true);
		assertNull(nextStarted());
	}

	@Test
	public void newAppIsLockedWhenInstalled() {
		LockService service = startService(R.string.pref_key_new_app_auto_lock, true);
		install("com.example.game", "Game", Intent.CATEGORY_LAUNCHER);
		// Reports the new package. The next broadcast carries EXTRA_REPLACING for an app that was
		// already installed.
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")));
		// An update of an installed app is not a new app
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + NOTES)).putExtra(Intent.EXTRA_REPLACING, true));
		ShadowLooper.idleMainLooper();
		// Only the new package joins the locked list, and the toast names it by its label.
		assertEquals(Collections.singletonList("com.example.game"), service.settings.runningPackages);
		assertTrue(ShadowToast.getTextOfLatestToast().contains("Game"));
		bringToFront("com.example.game");
		assertNotNull(lockScreen());
	}

	@Test
	public void entireLockTakesTheHomeScreenAndLocksTheDeviceOnScreenOff() {
		// A second home app, so the launcher chooser later has one entry to offer.
		install("com.example.launcher", "Launcher", Intent.CATEGORY_HOME);
		LockService service = startService();
		ProtectorActivity main = start(ProtectorActivity.class, new Intent(app, ProtectorActivity.class));
		ListView menu = main.settingsPage.menuList;
		MainMenuPage.MenuItem item = main.settingsPage.findItemById(R.drawable.ic_top_pref_entire_lock);
		// Entire lock starts off, with a status of 0.
		assertEquals(0, item.status);
		// The row to click is found by identity with the menu item.
		for (int i = 0; i < menu.getCount(); i++) if (menu.getItemAtPosition(i) == item) menu.performItemClick(null, i, i);
		Intent open = nextStarted();
		EntireLockMainActivity entire = start(EntireLockMainActivity.class, open);
		CompoundButton onOff = entire.findViewById(R.id.switch_include);
		onOff.performClick();
		// Recovery info comes first
		assertFalse(onOff.isChecked());
		assertEquals(app.getString(R.string.dialog_msg_entire_lock_init_notice), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		// Storing a recovery address lets the next tap go on to the confirmation dialog.
		entire.prefs.edit().putString(app.getString(R.string.pref_key_lock_init_registered_email), "owner@example.com").commit();
		onOff.performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// Confirming starts the home settings for a result and enables this app's home activity
		// component.
		Intent homeSettings = shadowOf(entire).getNextStartedActivityForResult().intent;
		assertEquals(Settings.ACTION_HOME_SETTINGS, homeSettings.getAction());
		ComponentName home = new ComponentName(app, SAProtectorHomeActivity.class);
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager().getComponentEnabledSetting(home));
		// The user makes this app the home app in the system settings
		IntentFilter homeFilter = new IntentFilter(Intent.ACTION_MAIN);
		homeFilter.addCategory(Intent.CATEGORY_HOME);
		homeFilter.addCategory(Intent.CATEGORY_DEFAULT);
		// Registering a preferred home activity stands for the user's choice. The result comes
		// back canceled, yet the switch turns on, so the preferred home decides.
		app.getPackageManager().addPreferredActivity(homeFilter, IntentFilter.MATCH_CATEGORY_EMPTY, null, home);
		shadowOf(entire).receiveResult(homeSettings, Activity.RESULT_CANCELED, null);
		assertTrue(onOff.isChecked());
		assertTrue(service.entireLock);
		// Handing the result back to the main screen updates the menu item's status.
		shadowOf(main).receiveResult(open, Activity.RESULT_OK, null);
		assertEquals(R.drawable.ic_pref_stat_on, item.status);

		// The entire-lock options: the emergency call button is ticked
		nextStarted();
		// The intent left pending was drained above. The layout click opens the options screen.
		entire.findViewById(R.id.entire_lock_pref_layout).performClick();
		EntireLockPreferenceActivity options = start(EntireLockPreferenceActivity.class, nextStarted());
		// Position 2 is the emergency call option, and clicking it stores true under its key.
		options.getListView().performItemClick(null, 2, 2);
		assertTrue(entire.prefs.getBoolean(app.getString(R.string.pref_key_home_lock_emergency_call_button), false));

		// HOME opens this app, which asks once which launcher to show
		start(SAProtectorHomeActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).setComponent(home));
		// The first HOME start goes through SelectHomeActivity, which offers the one other
		// installed home app.
		start(SelectHomeActivity.class, nextStarted());
		ListView launchers = dialogList((AlertDialog) ShadowDialog.getLatestDialog());
		assertEquals(1, launchers.getCount());
		launchers.performItemClick(null, 0, 0);
		assertEquals("com.example.launcher", nextStarted().getComponent().getPackageName());
		// A second HOME goes straight to the chosen launcher without asking again.
		start(SAProtectorHomeActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).setComponent(home));
		assertEquals("com.example.launcher", nextStarted().getComponent().getPackageName());

		// A sticky battery report at level 80, which the lock screen shows as 80%.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80));
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		ShadowLooper.idleMainLooper();
		SAPLockActivity lock = lockScreen();
		assertEquals(6, lock.lockController.lockType);
		assertEquals("80%", ((TextView) lock.findViewById(R.id.clock_battery_text)).getText().toString());
		// An overlay view is added to the window manager alongside the lock activity.
		assertTrue(windowViews().contains(service.overlay));
		lock.findViewById(R.id.emergency_call_btn).performClick();
		// The emergency button starts the system emergency dialer action.
		assertEquals("com.android.phone.EmergencyDialer.DIAL", nextStarted().getAction());
		// Another app in front brings the lock back until it is unlocked
		bringToFront(NOTES);
		// Another app in front restarts the lock with the same type 6 in EXTRA_WHERE.
		assertEquals(6, nextStarted().getIntExtra("EXTRA_WHERE", -1));
		typePin(lock.lockController.contentView, "1234");
		// Unlocking removes the overlay and stops the lock from coming back.
		assertFalse(windowViews().contains(service.overlay));
		bringToFront(NOTES);
		assertNull(nextStarted());
	}

	@Test
	public void entireLockConvertedByAnUnlockTriggerFollowsTheAppLock() {
		// Entire lock is on, set to follow the app lock through the conversion preference, with
		// Wi-Fi unlock on and the app lock off.
		startService(R.string.pref_key_enable_entire_lock, true, R.string.pref_key_home_lock_apply_lock_conv, true,
				R.string.pref_key_enable_unlock_wifi, true, R.string.pref_key_app_lock_enable, false);
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		ShadowLooper.idleMainLooper();
		// With these settings, a screen-off starts no lock screen.
		assertNull(nextStarted());
	}

	@Test
	public void entireLockSparesAlarmsTheEmergencyDialerAndCalls() {
		install("com.android.deskclock", "Clock", Intent.CATEGORY_LAUNCHER);
		install("com.android.phone", "Phone", Intent.CATEGORY_DEFAULT);
		// A sticky battery report with no extras, sent before the service starts.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED));
		startService(R.string.pref_key_enable_entire_lock, true);
		TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// A call in progress at screen-off holds the lock back.
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "5550100");
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		ShadowLooper.idleMainLooper();
		assertNull(nextStarted());
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
		// Once the call is idle and five seconds have passed, the lock with type 6 appears.
		idleFor(Duration.ofSeconds(5));
		assertEquals(6, lockScreen().lockController.lockType);
		// The clock and the emergency dialer may come to front without the lock returning, while
		// the notes app brings it back.
		bringToFront("com.android.deskclock");
		bringToFront("com.android.phone", "com.android.phone.EmergencyDialer");
		assertNull(nextStarted());
		bringToFront(NOTES);
		assertEquals(6, nextStarted().getIntExtra("EXTRA_WHERE", -1));
	}
}
