/*
 * Tests the app lock end to end under Robolectric. Each test stores locked apps with lockApp and
 * starts the lock service through startService, often with preference overrides. It then simulates
 * the app in front with bringToFront and checks with nextStarted or lockScreen whether a lock
 * screen was started. Time-based rules such as the relock delay, the wrong-PIN countdown and the
 * fake-lock hold are driven by idleFor, which advances the main looper clock. The row helper finds
 * the list row of a package so its buttons can be clicked the way a user would.
 */
package app.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.security.protector.applocker.AppListViewPage;
import com.security.protector.applocker.AppSelectActivity;
import com.security.protector.applocker.NotificationBarSelectJobActivity;
import com.security.protector.applocker.ProtectorActivity;
import com.security.protector.applocker.R;
import com.security.protector.applocker.engine.SAPLockActivity;
import com.security.protector.applocker.engine.SAPLockScreenService;
import com.security.protector.applocker.engine.SAPServiceRemote;
import com.security.protector.applocker.preference.ProtectPreferenceHiddenActivity;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.listeners.AppInfoCache;
import app.manager.database.AppDatabase;

/**
 * The lock itself: the lock service started as the app starts it, fed window changes
 * by the accessibility service or usage stats, and its lock screens used as the user does.
 */
public class AppLockServiceTest extends LockServiceTestBase {

	/**
	 * Returns the row for pkg by searching page.apps for its adapter position and asking the
	 * RecyclerView for that position's view holder. A viewId of 0 means the whole row view; any
	 * other id returns that child of the row. Returns null when pkg is not in the list.
	 */
	private static View row(AppListViewPage page, String pkg, int viewId) {
		for (int i = 0; i < page.apps.size(); i++) {
			if (page.apps.get(i).packageName.equals(pkg)) {
				RecyclerView.ViewHolder holder = page.recyclerView.findViewHolderForAdapterPosition(i);
				return viewId == 0 ? holder.itemView : holder.itemView.findViewById(viewId);
			}
		}
		return null;
	}

	/**
	 * Adds Mail and Maps through the picker opened from the main screen, fake-locks both with one
	 * long press, then takes them off one at a time and finally all at once.
	 */
	@Test
	public void appsChosenOnTheMainScreenAreLockedUntilTakenOff() throws Exception {
		LockService service = startService();
		ProtectorActivity main = start(ProtectorActivity.class, new Intent(app, ProtectorActivity.class));
		AppListViewPage page = main.runningPage;
		page.rootView.findViewById(R.id.app_list_add_btn).performClick();
		Intent choose = nextStarted();
		AppSelectActivity select = start(AppSelectActivity.class, choose);
		// Joins every icon loader thread before idling the looper, so icons loaded in the
		// background are in place before the list is searched and clicked.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread instanceof AppInfoCache.IconLoaderThread) thread.join();
		}
		ShadowLooper.idleMainLooper();
		((EditText) select.findViewById(R.id.app_select_search_edit)).setText("ma");
		ListView list = select.findViewById(R.id.app_select_listview);
		assertEquals(3, list.getAdapter().getCount()); // the section title, Mail and Maps
		// Position 0 is the section title, so positions 1 and 2 select Mail and Maps.
		list.performItemClick(null, 1, 1);
		list.performItemClick(null, 2, 2);
		select.findViewById(R.id.app_select_add_btn).performClick();
		// Robolectric does not return activity results on its own, so the picker's result code and
		// intent are passed back to the main screen by hand.
		shadowOf(main).receiveResult(choose, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		ShadowLooper.idleMainLooper();
		assertEquals(2, page.apps.size());
		// The service's settings already hold both packages, in the order they were picked.
		assertEquals(Arrays.asList(MAIL, MAPS), service.settings.runningPackages);

		// A long press on a fake-lock button offers to fake-lock every app of the list
		row(page, MAIL, R.id.app_list_item_fake_lock_btn).performLongClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(Arrays.asList(MAIL, MAPS), service.settings.fakeLockPackages);

		// A plain click on Mail's row (viewId 0) takes Mail off the list and out of the running
		// packages. After that, bringing Mail to the front starts no lock screen.
		row(page, MAIL, 0).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(1, page.apps.size());
		assertEquals(Collections.singletonList(MAPS), service.settings.runningPackages);
		bringToFront(MAIL);
		assertNull(nextStarted());

		// The delete button asks for confirmation first; confirming clears the list and the
		// running packages.
		page.rootView.findViewById(R.id.app_list_delete_btn).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(0, page.apps.size());
		assertTrue(service.settings.runningPackages.isEmpty());
	}

	/**
	 * The lock delay is stored as the string "5". After the right PIN, Mail reopens without a lock
	 * screen after 4 seconds spent in Notes. After 6 more seconds in Notes, the delay has passed
	 * and Mail is locked again.
	 */
	@Test
	public void lockedAppOpensOnlyWithTheRightPinAndStaysOpenForTheRelockDelay() {
		lockApp(MAIL, false);
		startService(R.string.pref_key_lock_delay, "5");
		// Notes was never locked, so bringing it to the front starts nothing.
		bringToFront(NOTES);
		assertNull(nextStarted());
		bringToFront(MAIL);
		SAPLockActivity lock = lockScreen();
		assertEquals(MAIL, lock.getIntent().getStringExtra("EXTRA_PACKAGE"));
		// A wrong PIN leaves the lock screen open; only the right PIN "1234" finishes it.
		wrongPin(lock);
		assertFalse(lock.isFinishing());
		typePin(lock.lockController.contentView, "1234");
		assertTrue(lock.isFinishing());
		bringToFront(MAIL);
		bringToFront(NOTES);
		idleFor(Duration.ofSeconds(4));
		bringToFront(MAIL);
		assertNull(nextStarted());
		bringToFront(NOTES);
		idleFor(Duration.ofSeconds(6));
		bringToFront(MAIL);
		assertNotNull(lockScreen());
	}

	/**
	 * With memory saving on, the remote service runs the lock. It finds the app in front through a
	 * usage-stats event and shows the lock as an overlay service instead of an activity.
	 */
	@Test
	public void memorySavingServiceFindsTheAppByUsageStatsAndLocksWithTheOverlay() {
		lockApp(MAIL, false);
		LockService service = startService(SAPServiceRemote.class,
				R.string.pref_key_optimizing_memory_usage, true,
				R.string.pref_key_logcat_method, true);
		assertTrue(service.isRemoteLock);
		// The lock screen as a window over the app, chosen in the hidden settings
		ProtectPreferenceHiddenActivity hidden = start(ProtectPreferenceHiddenActivity.class, new Intent(app, ProtectPreferenceHiddenActivity.class));
		// Item 1 of the hidden settings opens a choice dialog, and item 1 of that dialog selects
		// the overlay lock screen.
		hidden.getListView().performItemClick(null, 1, 1);
		ShadowLooper.idleMainLooper();
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
		ShadowLooper.idleMainLooper();
		// Adds a move-to-foreground event for Mail. The 2 seconds of idling let the service read
		// it and start the overlay service.
		shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE))
				.addEvent(MAIL, System.currentTimeMillis(), UsageEvents.Event.MOVE_TO_FOREGROUND);
		idleFor(Duration.ofSeconds(2));
		Intent overlayIntent = shadowOf(app).getNextStartedService();
		assertEquals(SAPLockScreenService.class.getName(), overlayIntent.getComponent().getClassName());
		// The overlay service is not created automatically; it is built from the intent the lock
		// service sent and given one start command.
		ServiceController<SAPLockScreenService> overlay = Robolectric.buildService(SAPLockScreenService.class, overlayIntent).create().startCommand(0, 1);
		assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, overlay.get().overlay.layoutParams.type);
		View root = overlay.get().overlay.lockView.rootView;
		assertTrue(windowViews().contains(root));
		assertTrue(overlay.get().overlay.lockView.wallpaperView.getDrawable() instanceof ColorDrawable);
		typePin(root, "1234");
		// 300 ms after the right PIN, the overlay has stopped itself. Destroying the service then
		// takes its view out of the window manager.
		idleFor(Duration.ofMillis(300));
		assertTrue(shadowOf(overlay.get()).isStoppedBySelf());
		overlay.destroy();
		assertFalse(windowViews().contains(root));
		// After the overlay closes, the settings still report Mail as pending lock.
		assertTrue(service.settings.isPendingLock(MAIL));
		// A passcode lock takes typing, and turned sideways the lock is still a window over the app.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString(app.getString(R.string.pref_key_lock_type), app.getString(R.string.array_item_lock_type_passcode_value)).commit();
		PasswordManager.getInstance(app).putMasterPassword(app);
		overlay = Robolectric.buildService(SAPLockScreenService.class, overlayIntent).create().startCommand(0, 1);
		// With the passcode lock type, the overlay window is created without FLAG_NOT_FOCUSABLE,
		// so it can take keyboard input.
		assertEquals(0, overlay.get().overlay.layoutParams.flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		// Switches to landscape and builds the overlay again, checking that the window type is
		// unchanged.
		RuntimeEnvironment.setQualifiers("+land");
		overlay = Robolectric.buildService(SAPLockScreenService.class, overlayIntent).create().startCommand(0, 1);
		assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, overlay.get().overlay.layoutParams.type);
	}

	/**
	 * With the unlock restriction set to "3", the first two wrong PINs leave the keypad usable.
	 * The third one disables it. After 10 seconds the message shows 6 seconds left, and after 6
	 * more the keys are enabled again and the right PIN still unlocks.
	 */
	@Test
	public void wrongPinsBlockTheKeypadForTheCountdown() {
		lockApp(MAIL, false);
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString(app.getString(R.string.pref_key_unlock_restriction), "3").commit();
		startService();
		bringToFront(MAIL);
		SAPLockActivity lock = lockScreen();
		View key = lock.findViewById(R.id.password_btn_1);
		wrongPin(lock);
		wrongPin(lock);
		assertTrue(key.isEnabled());
		wrongPin(lock);
		assertFalse(key.isEnabled());
		idleFor(Duration.ofSeconds(10));
		TextView message = lock.findViewById(R.id.info_msg_text);
		assertEquals(app.getString(R.string.info_possible_retry_time_text) + " 6 " + app.getString(R.string.info_possible_retry_time_text2), message.getText().toString());
		idleFor(Duration.ofSeconds(6));
		assertTrue(key.isEnabled());
		typePin(lock.lockController.contentView, "1234");
		assertTrue(lock.isFinishing());
	}

	/**
	 * A fake-locked app first shows a stopped-app dialog naming the app label "Mail". Holding OK
	 * closes it after between 900 and 1000 ms; then the real PIN pad behind it unlocks.
	 */
	@Test
	public void fakeLockedAppShowsAStoppedDialogUntilOkIsHeld() {
		lockApp(MAIL, true);
		startService();
		bringToFront(MAIL);
		SAPLockActivity lock = lockScreen();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith(String.format(app.getString(R.string.dialog_msg_force_close_text), "Mail")));
		View ok = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
		// Only ACTION_DOWN is sent and no UP, so the dialog reacts to the press being held, not to
		// a click.
		touch(ok, MotionEvent.ACTION_DOWN);
		idleFor(Duration.ofMillis(900));
		assertTrue(dialog.isShowing());
		idleFor(Duration.ofMillis(100));
		assertFalse(dialog.isShowing());
		typePin(lock.lockController.contentView, "1234");
		assertTrue(lock.isFinishing());
	}

	/**
	 * Sends one single-pointer touch at (1, 1), with its down time and event time both set to now.
	 */
	private static void touch(View view, int action) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
	}

	/**
	 * A row in the "screen" table puts Mail on the screen tab. The options set there take effect
	 * only while Mail is in front.
	 */
	@Test
	public void screenOptionsChosenOnTheScreenTabApplyWhileTheAppIsInFront() {
		ContentValues row = new ContentValues();
		row.put("package", MAIL);
		new AppDatabase.DatabaseHelper(app).getWritableDatabase().insert("screen", null, row);
		LockService service = startService();
		ProtectorActivity main = start(ProtectorActivity.class, new Intent(app, ProtectorActivity.class));
		row(main.screenPage, MAIL, R.id.app_list_item_screen_option_btn).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((CheckBox) dialog.findViewById(R.id.screen_lock_keep_on_check)).setChecked(true);
		((CheckBox) dialog.findViewById(R.id.screen_lock_brightness_check)).setChecked(true);
		((SeekBar) dialog.findViewById(R.id.screen_lock_brightness_seekbar)).setProgress(5);
		((CheckBox) dialog.findViewById(R.id.screen_lock_rotation_check)).setChecked(true);
		((Spinner) dialog.findViewById(R.id.screen_lock_rotation_spinner)).setSelection(4);
		// Brightness progress 5 is expected to give a window brightness of 0.6, and spinner item 4
		// a landscape orientation.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();

		bringToFront(MAIL);
		// The options are applied to the service's lockView window. Notification 1221 is posted
		// while Mail is in front and removed once Notes is in front.
		assertTrue(windowViews().contains(service.lockView));
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) service.lockView.getLayoutParams();
		assertEquals(0.6f, params.screenBrightness, 0.001f);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, params.screenOrientation);
		assertTrue((params.flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNotNull(shadowOf(notifications).getNotification(1221));
		bringToFront(NOTES);
		assertFalse(windowViews().contains(service.lockView));
		assertNull(shadowOf(notifications).getNotification(1221));
	}

	/**
	 * With notifications on, the service shows a foreground notification with the lock-on icon
	 * that opens NotificationBarSelectJobActivity. A screen-off broadcast ends the unlock, so Mail
	 * locks again after the screen comes back on.
	 */
	@Test
	public void serviceRunsInTheForegroundAndRelocksWhenTheScreenGoesOff() {
		lockApp(MAIL, false);
		LockService service = startService(R.string.pref_key_notification_enable, true,
				R.string.pref_key_notification_bar_icon_position, app.getString(R.string.array_item_notification_bar_icon_position_normal_value));
		Notification notification = shadowOf(service).getLastForegroundNotification();
		assertEquals(R.drawable.notification_app_lock_on, notification.getSmallIcon().getResId());
		assertEquals(NotificationBarSelectJobActivity.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
		bringToFront(MAIL);
		typePin(lockScreen().lockController.contentView, "1234");
		bringToFront(MAIL);
		assertNull(nextStarted());
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		// Runs the looper so the two screen broadcasts reach the service before Mail is brought to
		// the front.
		ShadowLooper.idleMainLooper();
		bringToFront(MAIL);
		assertNotNull(lockScreen());
	}

	@Test
	public void unlockRules() {
		String appInfo = "com.android.settings.applications.InstalledAppDetails";
		install("com.android.settings", "Settings", Intent.CATEGORY_DEFAULT);
		ActivityInfo details = new ActivityInfo();
		details.packageName = "com.android.settings";
		details.name = appInfo;
		details.applicationInfo = new ApplicationInfo();
		details.applicationInfo.packageName = "com.android.settings";
		shadowOf(app.getPackageManager()).addOrUpdateActivity(details);
		lockApp(MAIL, false);
		lockApp(MAPS, false);
		startService(R.string.pref_key_screen_off_lock, false);
		// The app info screen of the system settings is locked by default
		bringToFront("com.android.settings", appInfo);
		// For this activity, the lock screen's EXTRA_PACKAGE carries the activity name rather than
		// the package name.
		assertEquals(appInfo, nextStarted().getStringExtra("EXTRA_PACKAGE"));
		bringToFront(MAIL);
		typePin(lockScreen().lockController.contentView, "1234");
		// Without a relock delay, leaving the app locks it again
		bringToFront(NOTES);
		bringToFront(MAIL);
		typePin(lockScreen().lockController.contentView, "1234");
		bringToFront(MAIL);
		// With screen-off lock off, the app in front stays open over a screen off
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		ShadowLooper.idleMainLooper();
		bringToFront(MAIL);
		assertNull(nextStarted());
	}

	/**
	 * Checks that starting the accessibility detector's worker thread does not replace the default
	 * uncaught exception handler.
	 */
	@Test
	public void detectorsWorkerThreadLeavesOtherThreadsCrashHandlerAlone() throws InterruptedException {
		AccessibilityAppDetector detector = (AccessibilityAppDetector) startService().lockMonitor;
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		// The worker thread runs on Android 5 to 9.
		detector.accessibilitySupported = true;
		detector.start();
		while (detector.pollingThread.getState() != Thread.State.WAITING) Thread.sleep(10);
		assertSame(handler, Thread.getDefaultUncaughtExceptionHandler());
		detector.stop();
	}

	/**
	 * With app lock turned off, the foreground notification shows the lock-off icon and a locked
	 * app opens with no lock screen.
	 */
	@Test
	public void nothingIsLockedWhileAppLockIsOff() {
		lockApp(MAIL, false);
		LockService service = startService(R.string.pref_key_app_lock_enable, false, R.string.pref_key_notification_enable, true);
		assertEquals(R.drawable.notification_app_lock_off, shadowOf(service).getLastForegroundNotification().getSmallIcon().getResId());
		bringToFront(MAIL);
		assertNull(nextStarted());
	}
}
