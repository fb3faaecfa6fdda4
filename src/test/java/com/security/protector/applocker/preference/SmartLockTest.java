/*
 * Drives the smart lock screens and the lock service under Robolectric, checking both what the
 * rule editor stores and how stored rules and the older lock-schedule options change the service's
 * lock state. Most tests first call setTheScene to fake a device with location access, a saved
 * Wi-Fi network and one bonded Bluetooth device. They then open the smart lock list from the main
 * menu and add rules by saving them in the edit screen. The saved list is read back by parsing the
 * same preference string the list screen writes, so assertions see what is persisted. Simulated
 * Wi-Fi, Bluetooth and alarm events reach the service only when the main looper is idled, so each
 * check comes after an idle.
 */
package com.security.protector.applocker.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.CompoundButton;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.lockscreen.LockService;

import com.security.protector.applocker.R;
import com.security.protector.applocker.preference.SmartLockMainActivity.SmartLockRule;

/** Smart lock rules (main menu, smart lock): their list and edit screens, and their effect in the lock service. */
public class SmartLockTest extends ScreenTest {

	/** A saved Wi-Fi network "Home" and a paired, switched-on Bluetooth device "Car kit". */
	private void setTheScene() {
		// Location permission and an enabled location provider are set up front; without location
		// access the Wi-Fi unlock option asks for permission instead of turning on, as
		// lockScheduleOptionsExcludeEachOther shows.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
		shadowOf(app.getSystemService(LocationManager.class)).setLocationEnabled(true);
		WifiManager wifi = app.getSystemService(WifiManager.class);
		wifi.setWifiEnabled(true);
		WifiConfiguration home = new WifiConfiguration();
		// A WifiConfiguration holds a text SSID wrapped in double quotes, while the pickers and
		// the connection info later use the bare name Home.
		home.SSID = "\"Home\"";
		wifi.addNetwork(home);
		BluetoothDevice carKit = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
		shadowOf(carKit).setName("Car kit");
		// The adapter must be on and hold exactly this one bonded device, because later steps
		// fetch the car kit back with getBondedDevices().iterator().next().
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(carKit));
	}

	/**
	 * Builds rules only through the UI (type chooser, pickers, save and cancel), then checks the
	 * stored fields, the row switch, editing by item click and deletion by long press.
	 */
	@Test
	public void rulesAreAddedEditedSwitchedAndSaved() {
		setTheScene();
		SmartLockMainActivity smart = start(fromMainMenu(R.drawable.ic_top_pref_lock_conv));
		// The status pickers are matched by their visible label; lockOnMain is the "lock on" text
		// formatted with the main profile's name.
		String lockOff = key(R.string.smart_lock_status_lock_off);
		String lockOnMain = app.getString(R.string.smart_lock_status_lock_on, key(R.string.profile_main_profile_name));

		// A time rule: 7:30 on weekdays turns the app lock off
		smart.findViewById(R.id.smart_lock_add_btn).performClick();
		// The type chooser's entries are in type order: 0 is a time rule (asserted at the
		// time.type check), 1 is Wi-Fi and 2 is Bluetooth, matching the types passed to
		// deviceRule.
		pick(0);
		SmartLockEditActivity edit = startForResult(smart);
		edit.findViewById(R.id.smart_lock_edit_time_text).performClick();
		TimePickerDialog picker = (TimePickerDialog) dialog();
		picker.updateTime(7, 30);
		answer(AlertDialog.BUTTON_POSITIVE);
		// New rules start with every day on; weekDays is indexed from Sunday, so switching off
		// Sunday and Saturday turns "1111111" into "0111110".
		edit.findViewById(R.id.day_toggle_sun).performClick();
		edit.findViewById(R.id.day_toggle_sat).performClick();
		edit.findViewById(R.id.smart_lock_time_lock_status_btn).performClick();
		// Choosing the lock-off label is stored as lockStatus -1; in device rules -1 also means
		// lock off, 0 and above a profile id, and -2 no change.
		pick(lockOff);
		edit.findViewById(R.id.smart_lock_edit_menu_save).performClick();
		// The edit screen's result must be handed back to the list screen before the rule shows up
		// in the stored list.
		returnResult(smart, edit);

		// A Wi-Fi rule: at home the lock is on, away it is off
		smart.findViewById(R.id.smart_lock_add_btn).performClick();
		pick(1);
		pick("Home");
		edit = startForResult(smart);
		edit.findViewById(R.id.smart_lock_wifi_bt_connected_btn).performClick();
		pick(lockOnMain);
		edit.findViewById(R.id.smart_lock_wifi_bt_disconnected_btn).performClick();
		pick(lockOff);
		edit.findViewById(R.id.smart_lock_edit_menu_save).performClick();
		returnResult(smart, edit);

		// A Bluetooth rule, then cancelled: nothing is added
		smart.findViewById(R.id.smart_lock_add_btn).performClick();
		pick(2);
		pick("Car kit");
		edit = startForResult(smart);
		// Cancelling and still returning the result proves that a cancelled edit adds nothing:
		// only two rules are stored.
		edit.findViewById(R.id.smart_lock_edit_menu_cancel).performClick();
		returnResult(smart, edit);

		// Rules come back in the order they were added, so index 0 is the time rule and index 1
		// the Home rule.
		List<SmartLockRule> saved = savedRules();
		assertEquals(2, saved.size());
		SmartLockRule time = saved.get(0);
		assertEquals(0, time.type);
		assertEquals("07:30", SmartLockRule.formatTime(time.getHour(), time.getMinute()));
		assertEquals("0111110", time.weekDays);
		assertEquals(-1L, time.lockStatus);
		SmartLockRule home = saved.get(1);
		assertEquals("Home", home.deviceName);
		assertEquals(0L, home.connectedProfile);
		assertEquals(-1L, home.disconnectedProfile);
		assertTrue(time.enabled && home.enabled);

		// Switched off in its row, edited, then deleted by a long press
		rowSwitch(smart, 1).performClick();
		// A click on the row's switch is written to storage at once, without opening the edit
		// screen.
		assertFalse(savedRules().get(1).enabled);
		// Clicking row 0 reopens the time rule; switching Sunday back on turns "0111110" into
		// "1111110".
		smart.listView.performItemClick(null, 0, 0);
		edit = startForResult(smart);
		edit.findViewById(R.id.day_toggle_sun).performClick();
		edit.findViewById(R.id.smart_lock_edit_menu_save).performClick();
		returnResult(smart, edit);
		assertEquals("1111110", savedRules().get(0).weekDays);
		// The long-press listener is called directly; the confirmation dialog's positive button
		// deletes row 0, so the Home rule moves to index 0.
		smart.listView.getOnItemLongClickListener().onItemLongClick(smart.listView, null, 0, 0);
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals(1, savedRules().size());
		assertEquals("Home", savedRules().get(0).deviceName);
	}

	/**
	 * Adds one rule of each type straight into the editor and checks that the alarm and the Wi-Fi
	 * and Bluetooth broadcasts reach the service and change its lock state and current profile.
	 */
	@Test
	public void rulesChangeTheLockStateAndProfileInTheService() throws Exception {
		setTheScene();
		fillProfile(5, "Work", "com.example.work");
		SmartLockMainActivity smart = start(fromMainMenu(R.drawable.ic_top_pref_lock_conv));
		LockService service = startService();
		// The rule time is two hours from now with seconds and milliseconds cleared, because a
		// rule keeps only hour and minute; the scheduled trigger can then be compared exactly.
		// Every day is on, so crossing midnight still gives a matching day.
		Calendar at = Calendar.getInstance();
		at.add(Calendar.HOUR_OF_DAY, 2);
		at.set(Calendar.SECOND, 0);
		at.set(Calendar.MILLISECOND, 0);
		addRule(smart, timeRule(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE), -1));
		// Home turns the lock on with profile 5 (the Work profile filled above) and turns it off
		// when left; the car kit turns it on with the main profile (0), and -2 leaves the state
		// alone when it disconnects.
		addRule(smart, deviceRule(1, "Home", 5, -1));
		addRule(smart, deviceRule(2, "Car kit", 0, -2));
		assertEquals(3, savedRules().size());

		// The time rule's alarm turns the app lock off
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
		assertEquals(at.getTimeInMillis(), alarm.triggerAtTime);
		assertTrue(service.settings.appLockEnabled);
		// Firing the alarm's pending intent and idling the looper plays the moment the time rule
		// comes due.
		alarm.operation.send();
		ShadowLooper.idleMainLooper();
		assertFalse(service.settings.appLockEnabled);

		// Home Wi-Fi connects: lock on with the Work profile; it disconnects: lock off
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID("Home");
		shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(info);
		connectWifi(true);
		assertTrue(service.settings.appLockEnabled);
		assertEquals(Collections.singletonList("com.example.work"), service.settings.runningPackages);
		// The fallback 0 differs from the expected 5, so the assertion only passes if the Work
		// profile id was actually written; at the car kit step the fallback 5 does the same for 0.
		assertEquals(5L, prefs().getLong(key(R.string.pref_key_current_profile), 0));
		connectWifi(false);
		assertFalse(service.settings.appLockEnabled);

		// The car kit connects: lock on with the main profile; it leaves: no change
		BluetoothDevice carKit = BluetoothAdapter.getDefaultAdapter().getBondedDevices().iterator().next();
		app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, carKit));
		ShadowLooper.idleMainLooper();
		assertTrue(service.settings.appLockEnabled);
		assertEquals(0L, prefs().getLong(key(R.string.pref_key_current_profile), 5));
		app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, carKit));
		ShadowLooper.idleMainLooper();
		// The car kit rule's -2 for disconnection keeps the lock on.
		assertTrue(service.settings.appLockEnabled);
	}

	/**
	 * Checks the lock schedule and the trusted Wi-Fi and Bluetooth unlocks of the older lock
	 * convenience screen against whether a locked app is challenged when opened.
	 */
	@Test
	public void lockScheduleAndTrustedPlacesKeepAppsUnlocked() {
		setTheScene();
		SmartLockMainActivity smart = start(fromMainMenu(R.drawable.ic_top_pref_lock_conv));
		lockApps("com.example.mail");
		LockService service = startService();
		assertTrue(locksOnOpen(service, "com.example.mail"));
		// The old-version button starts the lock convenience screen; the positive answer accepts
		// the dialog that comes with the switch.
		smart.findViewById(R.id.smart_lock_old_version_btn).performClick();
		LockConveniencePreferenceActivity conv = start(nextStarted());
		answer(AlertDialog.BUTTON_POSITIVE);

		// Every day, a window that starts in an hour: now apps are not locked
		click(conv, R.string.pref_key_lock_time_enable);
		Calendar now = Calendar.getInstance();
		int hour = now.get(Calendar.HOUR_OF_DAY);
		// Before its dialog is ever saved, the window the dialog shows (09:00-18:00) is followed
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(hour >= 9 && hour < 18, service.settings.appLockEnabled);
		assertNotNull(shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm());
		// The modulo keeps hours valid near midnight: at 23:xx the window is 00:00-01:00. Because
		// the window starts in an hour, now lies outside it and nothing is locked.
		View times = editLockTime(conv, (hour + 1) % 24, (hour + 2) % 24);
		times.findViewById(R.id.lock_time_save_btn).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(service.settings.appLockEnabled);
		assertFalse(locksOnOpen(service, "com.example.mail"));
		// The expected start is the next whole hour. The alarm fires one second after it, and
		// dividing by 1000 drops the milliseconds that were not cleared; at 14:20 the start is
		// 15:00:00 and the alarm lands at second 15:00:01.
		Calendar start = (Calendar) now.clone();
		start.add(Calendar.HOUR_OF_DAY, 1);
		start.set(Calendar.MINUTE, 0);
		start.set(Calendar.SECOND, 0);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
		assertEquals(start.getTimeInMillis() / 1000 + 1, alarm.triggerAtTime / 1000);
		// A window around now locks; a day off per weekday does not
		times = editLockTime(conv, (hour + 23) % 24, (hour + 1) % 24);
		times.findViewById(R.id.lock_time_save_btn).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(locksOnOpen(service, "com.example.mail"));
		// Both times are set to 00:00 and the per-weekday mode is switched on, so that today can
		// be marked as a day off.
		times = editLockTime(conv, 0, 0);
		times.findViewById(R.id.lock_time_each_check).performClick();
		// Today becomes a day off (weekdays start on, the weekend off)
		int day = now.get(Calendar.DAY_OF_WEEK) - 1;
		int[] dayIds = {R.id.lock_time_text_sun, R.id.lock_time_text_mon, R.id.lock_time_text_tue, R.id.lock_time_text_wed, R.id.lock_time_text_thu, R.id.lock_time_text_fri, R.id.lock_time_text_sat};
		int[] startIds = {R.id.lock_time_start_sun, R.id.lock_time_start_mon, R.id.lock_time_start_tue, R.id.lock_time_start_wed, R.id.lock_time_start_thu, R.id.lock_time_start_fri, R.id.lock_time_start_sat};
		// Clicking a day label toggles that day, so it is clicked only while the day's start
		// button is enabled; either way today ends up as a day off.
		if (times.findViewById(startIds[day]).isEnabled()) times.findViewById(dayIds[day]).performClick();
		assertFalse(times.findViewById(startIds[day]).isEnabled());
		times.findViewById(R.id.lock_time_save_btn).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(locksOnOpen(service, "com.example.mail"));
		// The lock time is switched off again, because it cannot be on together with the Wi-Fi and
		// Bluetooth unlock options enabled next.
		click(conv, R.string.pref_key_lock_time_enable);

		// Unlock while on the home Wi-Fi
		click(conv, R.string.pref_key_enable_unlock_wifi);
		click(conv, R.string.pref_key_unlock_wifi_name);
		// The first row of the network list is Home, the only saved network.
		dialogList().performItemClick(null, 0, 0);
		answer(AlertDialog.BUTTON_POSITIVE);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID("Home");
		shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(info);
		connectWifi(true);
		assertFalse(locksOnOpen(service, "com.example.mail"));
		connectWifi(false);
		assertTrue(locksOnOpen(service, "com.example.mail"));

		// Unlock while the car kit is connected
		click(conv, R.string.pref_key_enable_unlock_bluetooth);
		click(conv, R.string.pref_key_unlock_bluetooth_name);
		dialogList().performItemClick(null, 0, 0);
		answer(AlertDialog.BUTTON_POSITIVE);
		BluetoothDevice carKit = BluetoothAdapter.getDefaultAdapter().getBondedDevices().iterator().next();
		app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, carKit));
		ShadowLooper.idleMainLooper();
		assertFalse(locksOnOpen(service, "com.example.mail"));
		app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, carKit));
		ShadowLooper.idleMainLooper();
		assertTrue(locksOnOpen(service, "com.example.mail"));
		// With the home Wi-Fi on too, the car kit leaves first: the lock comes back when the Wi-Fi leaves
		app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, carKit));
		connectWifi(true);
		app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, carKit));
		ShadowLooper.idleMainLooper();
		assertFalse(locksOnOpen(service, "com.example.mail"));
		connectWifi(false);
		assertTrue(locksOnOpen(service, "com.example.mail"));
	}

	@Test
	public void rulesApplyOnlyWhenSwitchedOnAndMatching() {
		// Text that is not a stored rule list gives an empty list.
		assertTrue(SmartLockMainActivity.parseSmartLockList("not a list").isEmpty());
		setTheScene();
		SmartLockMainActivity smart = start(fromMainMenu(R.drawable.ic_top_pref_lock_conv));
		LockService service = startService();
		// Both rules turn the lock off when their device connects and leave it unchanged when it
		// disconnects, so any match would show up as the lock going off.
		addRule(smart, deviceRule(1, "Home", -1, -2));
		addRule(smart, deviceRule(2, "Car kit", -1, -2));
		assertTrue(SmartLockMainActivity.isSmartLockEnabled(app));
		// Another network or device
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID("Cafe");
		shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(info);
		connectWifi(true);
		BluetoothDevice headset = ShadowBluetoothDevice.newInstance("66:77:88:99:AA:BB");
		shadowOf(headset).setName("Headset");
		app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, headset));
		ShadowLooper.idleMainLooper();
		assertTrue(service.settings.appLockEnabled);
		// The matching rules, switched off
		rowSwitch(smart, 0).performClick();
		rowSwitch(smart, 1).performClick();
		assertFalse(SmartLockMainActivity.isSmartLockEnabled(app));
		// The SSID is changed on the same WifiInfo object already set as the connection info, and
		// a new broadcast makes the service read it again.
		shadowOf(info).setSSID("Home");
		connectWifi(true);
		assertTrue(service.settings.appLockEnabled);
	}

	/**
	 * Runs without setTheScene, so no location permission is granted at first.
	 */
	@Test
	public void lockScheduleOptionsExcludeEachOther() {
		SmartLockMainActivity smart = start(fromMainMenu(R.drawable.ic_top_pref_lock_conv));
		smart.findViewById(R.id.smart_lock_old_version_btn).performClick();
		LockConveniencePreferenceActivity conv = start(nextStarted());
		answer(AlertDialog.BUTTON_POSITIVE);
		// Without location access Wi-Fi unlock asks for it first
		click(conv, R.string.pref_key_enable_unlock_wifi);
		assertEquals(key(R.string.lock_conv_wifi_location_permission_msg), shadowOf(dialog()).getMessage().toString());
		assertFalse(prefs().getBoolean(key(R.string.pref_key_enable_unlock_wifi), false));
		// Lock time and the unlock options can't be on together
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
		click(conv, R.string.pref_key_lock_time_enable);
		click(conv, R.string.pref_key_enable_unlock_wifi);
		click(conv, R.string.pref_key_enable_unlock_bluetooth);
		assertEquals(key(R.string.dialog_msg_lock_time_disable_notice), shadowOf(dialog()).getMessage().toString());
		assertFalse(prefs().getBoolean(key(R.string.pref_key_enable_unlock_wifi), false) || prefs().getBoolean(key(R.string.pref_key_enable_unlock_bluetooth), false));
		// Lock time off, Bluetooth unlock on, then lock time on again: this time the lock time
		// switch is refused with the unlock notice.
		click(conv, R.string.pref_key_lock_time_enable);
		click(conv, R.string.pref_key_enable_unlock_bluetooth);
		click(conv, R.string.pref_key_lock_time_enable);
		assertEquals(key(R.string.dialog_msg_unlock_wifi_disable_notice), shadowOf(dialog()).getMessage().toString());
		assertFalse(prefs().getBoolean(key(R.string.pref_key_lock_time_enable), true));
	}

	/** Opens the lock time dialog and sets the every-day window to whole hours; returns its view. */
	private static View editLockTime(LockConveniencePreferenceActivity conv, int startHour, int endHour) {
		click(conv, R.string.pref_key_lock_time);
		// The save button's root view is the dialog's content, so the start, end, day and
		// per-weekday views are found from it.
		View view = ShadowDialog.getLatestDialog().findViewById(R.id.lock_time_save_btn).getRootView();
		setTime(view.findViewById(R.id.lock_time_start_btn), startHour);
		setTime(view.findViewById(R.id.lock_time_end_btn), endHour);
		return view;
	}

	/**
	 * Opens the time picker from the button, sets the hour with minute 0 and confirms it.
	 */
	private static void setTime(View button, int hour) {
		button.performClick();
		((TimePickerDialog) dialog()).updateTime(hour, 0);
		answer(AlertDialog.BUTTON_POSITIVE);
	}

	private void connectWifi(boolean connected) {
		// The fake network info carries subtype 0, is marked available, and is connected only when
		// asked; the broadcast and the idle let the service react before the caller asserts.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
				ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
						ConnectivityManager.TYPE_WIFI, 0, true, connected));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		ShadowLooper.idleMainLooper();
	}

	private static SmartLockRule timeRule(int hour, int minute, long status) {
		SmartLockRule rule = new SmartLockRule();
		// encodeTime packs hour and minute into the rule's time field; all seven days are on, so
		// the rule matches on any day.
		rule.time = SmartLockRule.encodeTime(hour, minute);
		rule.weekDays = "1111111";
		rule.lockStatus = status;
		return rule;
	}

	/**
	 * type 1 is a Wi-Fi rule and 2 a Bluetooth rule; connected and disconnected take a profile id
	 * (0 or above), -1 for lock off or -2 for no change.
	 */
	private static SmartLockRule deviceRule(int type, String device, long connected, long disconnected) {
		SmartLockRule rule = new SmartLockRule();
		rule.type = type;
		rule.deviceName = device;
		rule.connectedProfile = connected;
		rule.disconnectedProfile = disconnected;
		return rule;
	}

	/** Opens the new rule in the edit screen and saves it there. */
	private static void addRule(SmartLockMainActivity smart, SmartLockRule rule) {
		// The rule is stored only once it has been saved in the edit screen and the result
		// returned, the same as in the UI flow.
		smart.addRule(rule, -1);
		SmartLockEditActivity edit = startForResult(smart);
		edit.findViewById(R.id.smart_lock_edit_menu_save).performClick();
		returnResult(smart, edit);
	}

	private List<SmartLockRule> savedRules() {
		// Reads the same preference the list screen writes, defaulting to an empty string when no
		// rule was ever saved.
		return SmartLockMainActivity.parseSmartLockList(prefs().getString(key(R.string.pref_key_smart_lock_list), ""));
	}

	/** The on/off switch of the list row at position. */
	private static CompoundButton rowSwitch(SmartLockMainActivity smart, int position) {
		// Builds a fresh row view from the list's adapter; clicking its switch still updates the
		// stored rule, as the row switch tests show.
		View row = smart.adapter.getView(position, null, smart.listView);
		return (CompoundButton) row.findViewById(R.id.smart_lock_item_switch);
	}
}
