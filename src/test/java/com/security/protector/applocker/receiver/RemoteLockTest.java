/*
 * Drives the remote-lock feature end to end under Robolectric: turning it on from the main menu
 * through the notification-access prompt, setting its keywords and command in the preference
 * screen, and feeding SMS_RECEIVED broadcasts built as real 3GPP PDUs to see which texts lock or
 * unlock. Tests seed the default SharedPreferences directly, then read the same store back through
 * prefs() and pref(), and drain the shadow application's queues of started activities and services
 * to see what the app launched.
 */
package com.security.protector.applocker.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.preference.DialogPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.provider.Telephony;
import android.telephony.PhoneNumberUtils;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.android.internal.telephony.GsmAlphabet;
import com.android.internal.telephony.SmsHeader;
import com.security.protector.applocker.AllowPermissionCheckActivity;
import com.security.protector.applocker.AppTest;
import com.security.protector.applocker.ProtectorActivity;
import com.security.protector.applocker.R;
import com.security.protector.applocker.SAPNotificationListenerService;
import com.security.protector.applocker.engine.SAPService;
import com.security.protector.applocker.preference.RemoteMainActivity;
import com.security.protector.applocker.preference.RemotePreferenceActivity;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.listeners.MainMenuPage;

/** Remote lock: its settings screens and the SMS keywords (SMSReceiver). */
public class RemoteLockTest extends AppTest {

	/**
	 * Walks the full UI path: the menu row matching the remote-lock drawable opens
	 * RemoteMainActivity for result with request code 10, its switch needs notification access
	 * before it stays on, and the result handed back to the main screen turns the menu item's
	 * status icon to on.
	 */
	@Test
	public void mainMenuSwitchesRemoteLockOnAndSetsItsKeywordsAndCommand() {
		setMasterPin("1234");
		ProtectorActivity main = start(ProtectorActivity.class, new Intent(app, ProtectorActivity.class));
		MainMenuPage menu = main.settingsPage;
		// The menu adapter is filled in the background, so waitFor idles the looper until it
		// exists; activities started while the main screen set up are then drained, so the next
		// one read is the one the menu click starts.
		waitFor(() -> menu.menuList.getAdapter() != null);
		while (nextStarted() != null) ;
		// Rows are matched by drawable id rather than position, and only MenuItem entries are
		// considered, since the adapter may hold other kinds of rows.
		for (int i = 0; i < menu.adapter.getCount(); i++) {
			Object item = menu.adapter.getItem(i);
			if (item instanceof MainMenuPage.MenuItem && ((MainMenuPage.MenuItem) item).id == R.drawable.ic_top_pref_lock_remote) {
				menu.menuList.performItemClick(null, i, i);
			}
		}
		// The same intent is replayed to main later as the finished request, so it is kept rather
		// than consumed again.
		ShadowActivity.IntentForResult remoteStart = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(RemoteMainActivity.class.getName(), remoteStart.intent.getComponent().getClassName());
		assertEquals(10, remoteStart.requestCode);

		// The switch asks for notification access first; OK opens the system page (check type 3)
		RemoteMainActivity remote = start(RemoteMainActivity.class, remoteStart.intent);
		CompoundButton enable = remote.findViewById(R.id.switch_include);
		enable.performClick();
		answer(DialogInterface.BUTTON_POSITIVE);
		ShadowActivity.IntentForResult ask = shadowOf(remote).getNextStartedActivityForResult();
		assertEquals(AllowPermissionCheckActivity.class.getName(), ask.intent.getComponent().getClassName());
		assertEquals(3, ask.intent.getIntExtra("EXTRA_CHECK_TYPE", -1));
		// The user allows it there
		Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
				new ComponentName(app, SAPNotificationListenerService.class).flattenToString());
		// The secure setting is written before the result is delivered, so the check that runs
		// when RESULT_OK arrives sees access granted.
		shadowOf(remote).receiveResult(ask.intent, Activity.RESULT_OK, null);
		assertTrue(enable.isChecked());
		assertTrue(prefs().getBoolean(app.getString(R.string.pref_key_remote_lock_enable), false));
		assertEquals(app.getString(R.string.the_setting_is_completed), ShadowToast.getTextOfLatestToast());
		// Back on the main screen the menu shows remote lock as on
		shadowOf(main).receiveResult(remoteStart.intent, shadowOf(remote).getResultCode(), null);
		// status holds a drawable id; the on icon is expected once the remote screen's result code
		// reaches main.
		assertEquals(R.drawable.ic_pref_stat_on, menu.findItemById(R.drawable.ic_top_pref_lock_remote).status);

		remote.findViewById(R.id.remote_lock_pref_layout).performClick();
		RemotePreferenceActivity settings = start(RemotePreferenceActivity.class, next(RemotePreferenceActivity.class));
		// typeKeyword confirms each EditTextPreference dialog with OK, which persists the text;
		// the summary is expected to show that same text.
		DialogPreference lockKeyword = typeKeyword(settings, R.string.pref_key_remote_lock_keyword, "LOCKNOW");
		DialogPreference unlockKeyword = typeKeyword(settings, R.string.pref_key_remote_unlock_keyword, "OPENUP");
		DialogPreference command = open(settings, R.string.pref_key_remote_lock_command);
		// The command preference is a list dialog; position 1 is expected to be the all-lock
		// entry, and its label text is what gets stored, as the asserts below compare against
		// array_item_remote_cmd_all_lock.
		ListView choices = ((AlertDialog) command.getDialog()).getListView();
		choices.performItemClick(null, 1, 1);
		// Idling lets the dialog's dismissal, the preference write and the summary update run
		// before the asserts.
		ShadowLooper.idleMainLooper();

		String allLock = app.getString(R.string.array_item_remote_cmd_all_lock);
		assertEquals("LOCKNOW", prefs().getString(app.getString(R.string.pref_key_remote_lock_keyword), null));
		assertEquals("OPENUP", prefs().getString(app.getString(R.string.pref_key_remote_unlock_keyword), null));
		assertEquals(allLock, prefs().getString(app.getString(R.string.pref_key_remote_lock_command), null));
		assertEquals("LOCKNOW", lockKeyword.getSummary());
		assertEquals("OPENUP", unlockKeyword.getSummary());
		assertEquals(allLock, command.getSummary());
	}

	/**
	 * Covers both ways the switch falls back to off: a saved on-state without access prompts on
	 * start and Cancel clears it, and RESULT_CANCELED from the system page clears it and shows the
	 * failure toast.
	 */
	@Test
	public void remoteLockGoesOffWithoutNotificationAccess() {
		// Left on, but the access was taken away since: asked again, Cancel turns it off
		prefs().edit().putBoolean(app.getString(R.string.pref_key_remote_lock_enable), true).commit();
		// No enabled_notification_listeners entry is written in this test, so the screen starts
		// with access missing.
		RemoteMainActivity remote = start(RemoteMainActivity.class, new Intent(app, RemoteMainActivity.class));
		CompoundButton enable = remote.findViewById(R.id.switch_include);
		assertTrue(enable.isChecked());
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(enable.isChecked());
		assertFalse(pref(R.string.pref_key_remote_lock_enable));

		// Switched on, but the user comes back from the system page without allowing it
		enable.performClick();
		answer(DialogInterface.BUTTON_POSITIVE);
		ShadowActivity.IntentForResult ask = shadowOf(remote).getNextStartedActivityForResult();
		shadowOf(remote).receiveResult(ask.intent, Activity.RESULT_CANCELED, null);
		assertFalse(enable.isChecked());
		assertFalse(pref(R.string.pref_key_remote_lock_enable));
		assertEquals(app.getString(R.string.the_setting_has_failed), ShadowToast.getTextOfLatestToast());
	}

	/**
	 * With the all-lock command, the lock keyword after other words turns app lock and the service
	 * on, sets the remote all-lock flag and starts SAPService exactly once; the unlock keyword
	 * then turns app lock off without starting any service.
	 */
	@Test
	public void lockKeywordLocksAllAppsAndUnlockKeywordTurnsTheLockOff() throws Exception {
		remoteLock("LOCKNOW", "OPENUP", R.string.array_item_remote_cmd_all_lock);
		// A package other than the app itself, so the all-lock has something to include and the
		// exclusion of the app's own package can be checked.
		installApp("com.example.chat");

		receiveSms("Please LOCKNOW");
		assertTrue(pref(R.string.pref_key_app_lock_enable));
		assertTrue(pref(R.string.pref_key_service_enable));
		assertTrue(pref(R.string.pref_key_is_all_lock_by_remote_lock));
		List<Intent> started = startedServices();
		assertEquals(1, started.size());
		assertEquals(SAPService.class.getName(), started.get(0).getComponent().getClassName());
		// The restarted service locks every installed app but this one
		SAPService service = Robolectric.buildService(SAPService.class, started.get(0)).create().startCommand(0, 1).get();
		ShadowLooper.idleMainLooper();
		assertTrue(service.settings.appLockEnabled);
		assertTrue(service.settings.isRunningPackage("com.example.chat"));
		assertFalse(service.settings.isRunningPackage(app.getPackageName()));

		// The unlock must reach this already-running instance, since no new service start is
		// expected.
		receiveSms("OPENUP");
		assertFalse(pref(R.string.pref_key_app_lock_enable));
		assertTrue(startedServices().isEmpty());
		assertFalse(service.settings.appLockEnabled);
	}

	/**
	 * Remote lock off ignores even the default keyword; turned on, a text that only resembles it
	 * changes nothing and the app sends no broadcast of its own; a keyword in a two-part
	 * concatenated message starts the service once, and with the regular command the all-lock flag
	 * stays false.
	 */
	@Test
	public void onlyAKeywordWhileRemoteLockIsOnActsAndAMultipartMessageActsOnce() throws Exception {
		prefs().edit().putBoolean(app.getString(R.string.pref_key_app_lock_enable), true).commit();
		// Remote lock off: the keyword does nothing
		receiveSms("LOCKMYAPPS");
		assertTrue(startedServices().isEmpty());

		// On, with the default keyword, no unlock keyword and the regular lock command: other
		// messages change nothing
		prefs().edit().putBoolean(app.getString(R.string.pref_key_remote_lock_enable), true).commit();
		// "LOCK MY APPS" with spaces does not match LOCKMYAPPS, so app lock stays as it was and no
		// service starts.
		receiveSms("Hello, see you at LOCK MY APPS");
		assertTrue(pref(R.string.pref_key_app_lock_enable));
		assertTrue(startedServices().isEmpty());
		// Every recorded broadcast must be an SMS_RECEIVED sent by this test, so the receiver sent
		// nothing else.
		for (Intent sent : shadowOf(app).getBroadcastIntents()) assertEquals(Telephony.Sms.Intents.SMS_RECEIVED_ACTION, sent.getAction());

		// Each argument becomes one PDU with a concatenation header, 1 of 2 and 2 of 2; only the
		// first part holds the keyword, and a single service start is expected for the whole
		// message.
		receiveSms("LOCKMYAPPS, in the first part of a message long enough to be sent ", "in two parts");
		assertFalse(pref(R.string.pref_key_is_all_lock_by_remote_lock));
		assertEquals(1, startedServices().size());
	}

	/** The next activity the app started, which must be of this type. */
	private Intent next(Class<? extends Activity> type) {
		// Each call consumes the head of the started-activities queue, so calls must follow the
		// order in which the app started them.
		Intent intent = nextStarted();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/**
	 * Idling before lets a dialog posted to the main looper appear; idling after runs the click's
	 * handlers before the caller asserts.
	 */
	private static void answer(int button) {
		ShadowLooper.idleMainLooper();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	/**
	 * The default SharedPreferences file, the same store the preference screens in these tests are
	 * seen to write.
	 */
	private SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(app);
	}

	/**
	 * A missing key reads as false.
	 */
	private boolean pref(int key) {
		return prefs().getBoolean(app.getString(key), false);
	}

	/**
	 * Seeds remote lock as on with both keywords; the command is stored as the resource's text,
	 * not its id, matching what the settings screen saved in the first test.
	 */
	private void remoteLock(String lockKeyword, String unlockKeyword, int command) {
		prefs().edit().putBoolean(app.getString(R.string.pref_key_remote_lock_enable), true)
				.putString(app.getString(R.string.pref_key_remote_lock_keyword), lockKeyword)
				.putString(app.getString(R.string.pref_key_remote_unlock_keyword), unlockKeyword)
				.putString(app.getString(R.string.pref_key_remote_lock_command), app.getString(command)).commit();
	}

	/**
	 * Registers a minimal package with the shadow PackageManager so it appears among installed
	 * packages; only the package names are filled in.
	 */
	private void installApp(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	/** Delivers SMS_RECEIVED as the telephony stack does: one GSM SMS-DELIVER PDU per part. */
	private void receiveSms(String... parts) throws Exception {
		// A single part gets no header; with several, part i carries sequence i+1 of parts.length,
		// so two parts give 1 of 2 and 2 of 2.
		Object[] pdus = new Object[parts.length];
		for (int i = 0; i < parts.length; i++) pdus[i] = deliverPdu("+15550100", parts[i], parts.length == 1 ? null : concatHeader(i + 1, parts.length));
		// A pdus array of byte arrays plus format "3gpp" are the extras the platform's
		// SMS_RECEIVED carries and Telephony.Sms.Intents.getMessagesFromIntent reads.
		Intent intent = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION).putExtra("pdus", pdus).putExtra("format", "3gpp");
		// Sent ordered, as the platform delivers SMS_RECEIVED; idling runs the receiver and any
		// work it posts.
		app.sendOrderedBroadcast(intent, null);
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Builds the concatenation user data header: reference 42 is shared by every part so they form
	 * one message, isEightBits picks the 8-bit reference element, and seq runs from 1 to count.
	 */
	private static byte[] concatHeader(int seq, int count) {
		SmsHeader.ConcatRef ref = new SmsHeader.ConcatRef();
		ref.refNumber = 42;
		ref.seqNumber = seq;
		ref.msgCount = count;
		ref.isEightBits = true;
		SmsHeader header = new SmsHeader();
		header.concatRef = ref;
		return SmsHeader.toByteArray(header);
	}

	/** 3GPP TS 23.040 SMS-DELIVER: no SMSC, originating address, GSM 7-bit text with its user data header. */
	private static byte[] deliverPdu(String from, String text, byte[] header) throws Exception {
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		// SMSC length 0: no service centre address precedes the TPDU.
		pdu.write(0);
		// First octet: 0x04 is SMS-DELIVER with no more messages waiting; 0x44 also sets TP-UDHI
		// (0x40), which tells the parser the user data begins with a header.
		pdu.write(header == null ? 0x04 : 0x44);
		byte[] address = PhoneNumberUtils.networkPortionToCalledPartyBCD(from);
		// The address length counts digits, not octets, and drops the plus sign: "+15550100" has 9
		// characters, giving 8.
		pdu.write(from.length() - 1);
		pdu.write(address, 0, address.length);
		// TP-PID 0, then TP-DCS 0, the GSM 7-bit default alphabet that the packing below uses.
		pdu.write(0);
		pdu.write(0);
		// The seven-octet service centre timestamp field.
		pdu.write(new byte[] { 0x52, 0x50, 0x10, 0x21, 0x43, 0x00, 0x00 }, 0, 7);
		// Supplies the user data length and the packed septets, with the header ahead of the text
		// when one is given; this ends the PDU.
		byte[] userData = GsmAlphabet.stringToGsm7BitPackedWithHeader(text, header);
		pdu.write(userData, 0, userData.length);
		return pdu.toByteArray();
	}

	/**
	 * Drains every queued service start, so a later call sees only starts made after this one.
	 */
	private List<Intent> startedServices() {
		List<Intent> started = new ArrayList<>();
		for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) started.add(intent);
		return started;
	}

	/** Taps the preference's row; returns it with its dialog open. */
	private static DialogPreference open(PreferenceActivity activity, int key) {
		// The row is found by identity in the list adapter and clicked at its position, as a tap
		// would, which makes the preference show its dialog.
		DialogPreference preference = (DialogPreference) activity.findPreference(activity.getString(key));
		ListView list = activity.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) == preference) list.performItemClick(null, i, i);
		}
		ShadowLooper.idleMainLooper();
		return preference;
	}

	/**
	 * Pressing OK after typing is what makes the EditTextPreference save the text; idling lets the
	 * save and dismissal finish.
	 */
	private static DialogPreference typeKeyword(PreferenceActivity activity, int key, String keyword) {
		DialogPreference preference = open(activity, key);
		((android.preference.EditTextPreference) preference).getEditText().setText(keyword);
		((AlertDialog) preference.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		return preference;
	}

	/** Idles the main looper until the app's background work has met the condition. */
	private static void waitFor(BooleanSupplier condition) {
		// Real time bounds the wait at 30 seconds; Thread.yield gives background threads a chance
		// to post their results before the looper is idled again.
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			Thread.yield();
			ShadowLooper.idleMainLooper();
		}
	}
}
