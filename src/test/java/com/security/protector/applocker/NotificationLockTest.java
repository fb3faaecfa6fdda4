/*
 * Tests the notification lock through three parts: the switches in the main screen's rows, the
 * notification listener service and the lock service. Each test first installs the packages,
 * inserts a row for each into the "running" table, turns the app lock on and starts SAPService. It
 * then opens ProtectorActivity and waits until its running page has loaded. A switch's state is
 * read back in two places, the notification_lock column and the service's
 * settings.notificationLockPackages, so both the stored row and the service's own set are checked.
 * Notifications go in through the listener's shadow, and the results are read from its active list
 * and from the NotificationManager shadow.
 */
package com.security.protector.applocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import com.security.protector.applocker.engine.SAPService;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.ads.loader.AdHelper;
import app.manager.database.AppDatabase;

/** Notification lock: the main screen's switches, the listener service and the lock service. */
public class NotificationLockTest extends AppTest {

	@Test
	public void longPressSetsNotificationLockAndTheNotificationOfSuchAnAppIsHidden() {
		SAPService service = startLockService("com.example.chat", "com.example.mail");
		ProtectorActivity main = startMain();
		// The service starts without the chat package, so finding it later shows that the long
		// press reached the service and not only the database.
		assertFalse(service.settings.notificationLockPackages.contains("com.example.chat"));

		// A long press on a row's notification lock offers to set it for every app of the list
		assertTrue(notificationLockButton(main, 0).performLongClick());
		// The positive answer sets the lock on every row, so both packages must show a nonzero
		// notification_lock.
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		assertTrue(notificationLocked("com.example.chat"));
		assertTrue(notificationLocked("com.example.mail"));
		assertTrue(service.settings.notificationLockPackages.contains("com.example.chat"));

		// The chat app posts a notification: the listener hands it to the service, which hides it
		// behind a locked notice opening the same screen
		SAPNotificationListenerService listener = Robolectric.buildService(SAPNotificationListenerService.class).create().get();
		// The locked notice must carry this very PendingIntent, which is compared with
		// assertEquals below.
		PendingIntent open = PendingIntent.getActivity(app, 0, new Intent(Intent.ACTION_VIEW), PendingIntent.FLAG_IMMUTABLE);
		Notification message = new Notification.Builder(app, "chat").setSmallIcon(android.R.drawable.sym_action_chat)
				.setContentTitle("Anna").setContentText("See you at six").setContentIntent(open).build();
		// The notification is registered as active under id 7, so getActiveNotifications returns
		// it for onNotificationPosted as the system would.
		shadowOf(listener).addActiveNotification("com.example.chat", 7, message);
		listener.onNotificationPosted(listener.getActiveNotifications()[0]);
		// A second of main-looper time lets any work the listener or service posts, delayed work
		// included, run before the checks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		// An empty active list means the original notification was cancelled; its replacement is
		// looked up under the same id 7 in the app's own NotificationManager.
		assertEquals(0, listener.getActiveNotifications().length);
		Notification locked = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(7);
		assertEquals(app.getString(R.string.notification_lock_title), locked.extras.getString(Notification.EXTRA_TITLE));
		assertEquals(open, locked.contentIntent);
	}

	@Test
	public void aClickSwitchesOneAppAndItsLockIsClearedWhenAccessIsRefused() {
		SAPService service = startLockService("com.example.chat", "com.example.mail");
		ProtectorActivity main = startMain();
		// A plain click switches only the clicked row: row 1 stays off and the service's set holds
		// exactly one package.
		notificationLockButton(main, 0).performClick();
		ShadowLooper.idleMainLooper();
		// Package names are taken from the page's loaded list, so the check follows whatever order
		// the page shows.
		assertTrue(notificationLocked(main.runningPage.apps.get(0).packageName));
		assertFalse(notificationLocked(main.runningPage.apps.get(1).packageName));
		assertEquals(1, service.settings.notificationLockPackages.size());

		// Without notification access the user is asked for it; coming back without it undoes the lock
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		ShadowActivity.IntentForResult ask = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(AllowPermissionCheckActivity.class.getName(), ask.intent.getComponent().getClassName());
		// RESULT_CANCELED is the user coming back without granting access. After idling, both the
		// row and the service's set must be empty again.
		shadowOf(main).receiveResult(ask.intent, Activity.RESULT_CANCELED, null);
		ShadowLooper.idleMainLooper();
		assertFalse(notificationLocked(main.runningPage.apps.get(0).packageName));
		assertTrue(service.settings.notificationLockPackages.isEmpty());

		// A notification of an app without notification lock is left alone
		SAPNotificationListenerService listener = Robolectric.buildService(SAPNotificationListenerService.class).create().get();
		Notification message = new Notification.Builder(app, "chat").setSmallIcon(android.R.drawable.sym_action_chat).setContentTitle("Anna").build();
		shadowOf(listener).addActiveNotification("com.example.chat", 7, message);
		listener.onNotificationPosted(listener.getActiveNotifications()[0]);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The notification stays active, and nothing is posted under id 7.
		assertEquals(1, listener.getActiveNotifications().length);
		assertNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(7));
	}

	/** Installs and locks the apps, turns the app lock on and starts the lock service as the app does. */
	private SAPService startLockService(String... packages) {
		setMasterPin("1234");
		// Each package is both installed in the shadow package manager and inserted into "running"
		// with only its package column, so notification_lock starts unset.
		SQLiteDatabase db = new AppDatabase.DatabaseHelper(app).getWritableDatabase();
		for (String packageName : packages) {
			PackageInfo info = new PackageInfo();
			info.packageName = packageName;
			info.applicationInfo = new ApplicationInfo();
			info.applicationInfo.packageName = packageName;
			shadowOf(app.getPackageManager()).installPackage(info);
			ContentValues row = new ContentValues();
			row.put("package", packageName);
			db.insert("running", null, row);
		}
		// Each DatabaseHelper call opens its own connection, and this one is closed before the
		// service starts.
		db.close();
		// commit writes the app-lock flag synchronously, so the service can already read it when
		// it starts.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(app.getString(R.string.pref_key_app_lock_enable), true).commit();
		// In Robolectric, the start is only recorded; the recorded intent is then run by hand
		// through create and startCommand, so the service gets the intent the app built.
		AdHelper.startLockService(app);
		SAPService service = Robolectric.buildService(SAPService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1).get();
		// Work posted during onStartCommand finishes before the service is handed back.
		ShadowLooper.idleMainLooper();
		return service;
	}

	private ProtectorActivity startMain() {
		ProtectorActivity main = start(ProtectorActivity.class, new Intent(app, ProtectorActivity.class));
		// loadTask is an AsyncTask. Waiting for FINISHED makes sure the recycler has rows before
		// notificationLockButton looks them up.
		waitFor(() -> main.runningPage.loadTask.getStatus() == android.os.AsyncTask.Status.FINISHED);
		// Another 100 ms lets posted UI work, such as binding the rows, run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		while (nextStarted() != null) ;
		return main;
	}

	private static View notificationLockButton(ProtectorActivity main, int row) {
		// findViewHolderForAdapterPosition gives null for a row that has no bound holder, so the
		// row has to be laid out already.
		return main.runningPage.recyclerView.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.app_list_item_notification_lock_btn);
	}

	private static void clickDialogButton(int which) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
		ShadowLooper.idleMainLooper();
	}

	private boolean notificationLocked(String packageName) {
		SQLiteDatabase db = new AppDatabase.DatabaseHelper(app).getReadableDatabase();
		Cursor cursor = db.query("running", new String[] { "notification_lock" }, "package=?", new String[] { packageName }, null, null, null);
		// A missing row counts as unlocked because moveToFirst is false; any nonzero value counts
		// as locked.
		boolean locked = cursor.moveToFirst() && cursor.getInt(0) != 0;
		cursor.close();
		db.close();
		return locked;
	}

	/** Idles the main looper until the app's background work has met the condition. */
	private static void waitFor(BooleanSupplier condition) {
		// The limit is 30 s of wall-clock time. Thread.yield gives the AsyncTask thread a chance
		// to run between passes of the main looper.
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			Thread.yield();
			ShadowLooper.idleMainLooper();
		}
	}
}
