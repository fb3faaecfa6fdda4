/*
 * Starts the lock service as the main screen's switch does, takes the foreground notification it
 * posts, and opens the quick-jobs activity from that notification's content intent. tap opens a
 * fresh instance for each button, advances the main looper 200 ms, expects the screen to finish
 * and returns the activity intent it started. The EXTRA_WHERE and EXTRA_CHECK_TYPE numbers
 * asserted are what the target screens receive. A second test covers the control button while the
 * lock is off.
 */
package com.security.protector.applocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.ContentValues;
import android.content.Intent;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import com.security.protector.applocker.engine.SAPLockActivity;
import com.security.protector.applocker.engine.SAPService;

import app.manager.database.AppDatabase;

/** The lock service's notification and the quick jobs it offers. */
public class NotificationJobsTest extends AppTest {

	@Test
	public void serviceNotificationOpensTheQuickJobs() {
		setMasterPin("1234");
		// A profile row (id 1, "Work") is written straight into the profiles table before the
		// service starts, and the helper is closed afterward.
		AppDatabase.DatabaseHelper db = new AppDatabase.DatabaseHelper(app);
		ContentValues profile = new ContentValues();
		profile.put("id", 1L);
		profile.put("name", "Work");
		profile.put("package", "com.example.mail");
		db.getWritableDatabase().insert("profiles", null, profile);
		db.close();

		// The user turns the lock on from the main screen; the service it starts posts the notification.
		start(ProtectorActivity.class, new Intent().putExtra("EXTRA_PASSOWRD_CHECKING", false)).findViewById(R.id.service_switch_btn).performClick();
		// The service is built from the intent the switch started; startCommand(0, 1) runs
		// onStartCommand with flags 0 and start id 1, after which the foreground notification is
		// read.
		Intent serviceIntent = shadowOf(app).getNextStartedService();
		SAPService service = Robolectric.buildService(SAPService.class, serviceIntent).create().startCommand(0, 1).get();
		Notification notification = shadowOf(service).getLastForegroundNotification();
		// getSavedIntent returns the intent wrapped in the notification's PendingIntent.
		Intent jobs = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(NotificationBarSelectJobActivity.class.getName(), jobs.getComponent().getClassName());

		// The app manager, additional locks and profile buttons pass EXTRA_WHERE 3, 5 and 9.
		assertEquals(3, tap(jobs, R.id.notf_jop_app_manager_btn).getIntExtra("EXTRA_WHERE", -1));
		assertEquals(5, tap(jobs, R.id.notf_jop_additional_locks_btn).getIntExtra("EXTRA_WHERE", -1));
		assertEquals(9, tap(jobs, R.id.notf_jop_profile_btn).getIntExtra("EXTRA_WHERE", -1));

		// Lock on: the control button asks for the password before it turns the lock off.
		Intent control = tap(jobs, R.id.notf_jop_control_lock_btn);
		// With the lock on, the control button opens the lock screen with EXTRA_WHERE 2.
		assertEquals(SAPLockActivity.class.getName(), control.getComponent().getClassName());
		assertEquals(2, control.getIntExtra("EXTRA_WHERE", -1));

		// The main button opens the main screen without a password; its service switch stays off.
		Intent main = tap(jobs, R.id.notf_jop_main_btn);
		// The main button opens ProtectorActivity, where the service switch is disabled.
		assertEquals(ProtectorActivity.class.getName(), main.getComponent().getClassName());
		assertFalse(start(ProtectorActivity.class, main).findViewById(R.id.service_switch_btn).isEnabled());

		NotificationBarSelectJobActivity screen = start(NotificationBarSelectJobActivity.class, jobs);
		// Hiding the notification icon asks for check type 4 with request code 0.
		screen.findViewById(R.id.notf_jop_disable_notification_icon_btn).performClick();
		ShadowActivity.IntentForResult hide = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(AllowPermissionCheckActivity.class.getName(), hide.intent.getComponent().getClassName());
		assertEquals(4, hide.intent.getIntExtra("EXTRA_CHECK_TYPE", -1));
		assertEquals(0, hide.requestCode);
	}

	@Test
	public void controlButtonTurnsAStoppedLockOnWithoutAPassword() {
		setMasterPin("1234");
		// With no service started, the control button reads as enabling the lock.
		NotificationBarSelectJobActivity screen = start(NotificationBarSelectJobActivity.class, new Intent());
		assertEquals(app.getString(R.string.notf_btn_enable_app_lock), ((android.widget.Button) screen.findViewById(R.id.notf_jop_control_lock_btn)).getText().toString());
		screen.findViewById(R.id.notf_jop_control_lock_btn).performClick();
		ShadowLooper.idleMainLooper();
		// The click stores the service as enabled and starts SAPService, and no activity is
		// started, so no password is asked.
		assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean(app.getString(R.string.pref_key_service_enable), false));
		assertEquals(SAPService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertNull(nextStarted());
	}

	/** Opens the quick-jobs screen, taps the button, and returns the activity it started. */
	private Intent tap(Intent jobs, int button) {
		// A new activity is built for each tap since the previous one finished.
		NotificationBarSelectJobActivity screen = start(NotificationBarSelectJobActivity.class, jobs);
		screen.findViewById(button).performClick();
		// Advancing 200 ms lets delayed posts from the click run before the finish and the started
		// intent are checked.
		ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertTrue(screen.isFinishing());
		return nextStarted();
	}
}
