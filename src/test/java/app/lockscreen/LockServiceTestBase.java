package app.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import com.security.protector.applocker.AppTest;
import com.security.protector.applocker.R;
import com.security.protector.applocker.engine.AppChangeDetectingAccessibilityService;
import com.security.protector.applocker.engine.SAPLockActivity;
import com.security.protector.applocker.engine.SAPService;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import app.ads.loader.AdHelper;
import app.manager.database.AppDatabase;

/**
 * The scene of the lock service's tests: three installed apps, the master PIN 1234, the service
 * started as the app's switch starts it, and the accessibility service that reports the app in
 * front.
 */
public abstract class LockServiceTestBase extends AppTest {

	protected static final String MAIL = "com.example.mail";
	protected static final String MAPS = "com.example.maps";
	protected static final String NOTES = "com.example.notes";

	protected AppChangeDetectingAccessibilityService accessibility;

	@Before
	public void installApps() {
		// AsyncTask work runs inline on the calling thread, so whatever the app loads in the
		// background is ready when each call returns; it is set before anything starts the
		// service.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		setMasterPin("1234");
		// Each app gets a launcher entry, so a query for launchable apps lists all three.
		install(MAIL, "Mail", Intent.CATEGORY_LAUNCHER);
		install(MAPS, "Maps", Intent.CATEGORY_LAUNCHER);
		install(NOTES, "Notes", Intent.CATEGORY_LAUNCHER);
	}

	/** Installs the package with one activity, pkg.Main, shown under the category. */
	protected void install(String pkg, String label, String category) {
		ApplicationInfo info = new ApplicationInfo();
		info.packageName = pkg;
		info.nonLocalizedLabel = label;
		PackageInfo packageInfo = new PackageInfo();
		packageInfo.packageName = pkg;
		packageInfo.applicationInfo = info;
		shadowOf(app.getPackageManager()).installPackage(packageInfo);
		ActivityInfo activity = new ActivityInfo();
		activity.packageName = pkg;
		activity.name = pkg + ".Main";
		activity.applicationInfo = info;
		shadowOf(app.getPackageManager()).addOrUpdateActivity(activity);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(category);
		// Implicit activity starts only match filters that carry CATEGORY_DEFAULT, so it is added
		// beside the given category.
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(new ComponentName(pkg, activity.name), filter);
	}

	/** A row of the running table, as the main screen's list writes it. */
	protected void lockApp(String pkg, boolean fake) {
		ContentValues row = new ContentValues();
		row.put("package", pkg);
		row.put("fake_lock", fake);
		// Written straight to the database, so no screen has to be driven to lock an app.
		new AppDatabase.DatabaseHelper(app).getWritableDatabase().insert("running", null, row);
	}

	/** Stores the settings (resource key, value pairs), then starts the service as its switch does. */
	protected LockService startService(Class<? extends LockService> type, Object... settings) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putBoolean(app.getString(R.string.pref_key_service_enable), true);
		// Settings come in pairs. A Boolean or Integer value is stored as such, and any other
		// value is cast to String. An odd count runs past the end of the array.
		for (int i = 0; i < settings.length; i += 2) {
			String key = app.getString((Integer) settings[i]);
			if (settings[i + 1] instanceof Boolean) editor.putBoolean(key, (Boolean) settings[i + 1]);
			else if (settings[i + 1] instanceof Integer) editor.putInt(key, (Integer) settings[i + 1]);
			else editor.putString(key, (String) settings[i + 1]);
		}
		// commit() writes synchronously, so the service reads these values when it starts below.
		editor.commit();
		AdHelper.startLockService(app);
		Intent started = shadowOf(app).getNextStartedService();
		// The switch chooses the service class from the settings; this checks the choice before
		// the service is built.
		assertEquals(type.getName(), started.getComponent().getClassName());
		LockService service = Robolectric.buildService(type, started).create().startCommand(0, 1).get();
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = started.getComponent();
		// The activity manager now lists the service as running, so a running-services query finds
		// it.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
		// Set up after the lock service, so its events reach a service that already exists.
		accessibility = Robolectric.setupService(AppChangeDetectingAccessibilityService.class);
		ShadowLooper.idleMainLooper();
		return service;
	}

	protected LockService startService(Object... settings) {
		return startService(SAPService.class, settings);
	}

	/** The accessibility service sees the app's window come to the front. */
	protected void bringToFront(String pkg) {
		bringToFront(pkg, pkg + ".Main");
	}

	protected void bringToFront(String pkg, String activity) {
		AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
		event.setPackageName(pkg);
		event.setClassName(activity);
		accessibility.onAccessibilityEvent(event);
		ShadowLooper.idleMainLooper();
	}

	/** Shows the lock screen the app asked for, or returns null when it asked for none. */
	protected SAPLockActivity lockScreen() {
		Intent intent = nextStarted();
		if (intent == null) return null;
		assertEquals(SAPLockActivity.class.getName(), intent.getComponent().getClassName());
		// The lock screen times its own delivery on the wall clock (over 2 s it shows an endless
		// warning pulse); here that would time this host's class loading, so it is left out.
		intent.removeExtra("EXTRA_START_TIME");
		SAPLockActivity lock = start(SAPLockActivity.class, intent);
		// The lock screen's own window is reported as front, as it would be once it opens. This is
		// skipped when no accessibility service was set up.
		if (accessibility != null) bringToFront(app.getPackageName(), SAPLockActivity.class.getName());
		// It is singleTask: a lock asked for while it shows reaches it as a new intent
		Intent again = shadowOf(app).peekNextStartedActivity();
		if (again != null && again.getComponent().getClassName().equals(SAPLockActivity.class.getName())) {
			// nextStarted() takes the intent that was only peeked above, so it is not seen again.
			lock.onNewIntent(nextStarted());
		}
		return lock;
	}

	protected static void wrongPin(SAPLockActivity lock) {
		// 9999 differs from the master PIN 1234 stored in installApps.
		typePin(lock.lockController.contentView, "9999");
		lock.findViewById(R.id.password_btn_ok).performClick();
		ShadowLooper.idleMainLooper();
	}

	protected static void idleFor(Duration duration) {
		shadowOf(Looper.getMainLooper()).idleFor(duration);
	}

	/** The views added to the window manager (overlays). */
	protected List<View> windowViews() {
		return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
	}
}
