package com.security.protector.applocker.preference;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.listeners.MainMenuPage;
import app.lockscreen.LockService;

import com.security.protector.applocker.AppTest;
import com.security.protector.applocker.ProtectorActivity;
import com.security.protector.applocker.R;
import com.security.protector.applocker.engine.SAPLockActivity;
import com.security.protector.applocker.engine.SAPService;

/** What the tests of the settings screens share: the way in from the main menu, taps on rows and dialogs. */
abstract class ScreenTest extends AppTest {

	/** Opens the main screen as after the PIN 1234 and taps the main menu entry with the icon. */
	Intent fromMainMenu(int icon) {
		// Every unlock in these tests types this PIN, so it is set before the main screen starts.
		setMasterPin("1234");
		// With this extra set to false, the main screen opens as if the PIN had been typed.
		ProtectorActivity main = start(ProtectorActivity.class, new Intent(app, ProtectorActivity.class).putExtra("EXTRA_PASSOWRD_CHECKING", false));
		ListView menu = main.settingsPage.menuList;
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			Object item = menu.getAdapter().getItem(i);
			// Every entry with the icon is tapped. If none has it, the method returns null.
			if (item instanceof MainMenuPage.MenuItem && ((MainMenuPage.MenuItem) item).id == icon) menu.performItemClick(null, i, i);
		}
		return shadowOf(main).getNextStartedActivity();
	}

	/** Starts the activity that the intent names. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T start(Intent intent) {
		try {
			// The class comes from the intent's component, so an intent without an explicit
			// component throws NullPointerException.
			return start((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Starts the activity the caller started for a result last, and returns it. */
	static <T extends Activity> T startForResult(Activity caller) {
		// peek leaves the request queued, so returnResult can still take it.
		return start(shadowOf(caller).peekNextStartedActivityForResult().intent);
	}

	/** Hands the finished callee's result back to the caller, as the system does. */
	static void returnResult(Activity caller, Activity callee) {
		// get removes the request, so each startForResult allows only one returnResult.
		ShadowActivity.IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
		shadowOf(caller).receiveResult(request.intent, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
		// The caller handles the result on the main looper, so the looper is run before any check.
		ShadowLooper.idleMainLooper();
	}

	/** Turns the lock service on in the settings and runs the service the system starts. */
	LockService startService(PreferenceActivity settings) {
		click(settings, R.string.pref_key_service_enable);
		// The service is built from the intent the settings sent, then created and started with
		// start id 1, as the system does.
		return Robolectric.buildService(SAPService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1).get();
	}

	/** Turns the lock service on from the main screen and runs the service the system starts. */
	LockService startService() {
		start(ProtectorActivity.class, new Intent(app, ProtectorActivity.class).putExtra("EXTRA_PASSOWRD_CHECKING", false)).findViewById(R.id.service_switch_btn).performClick();
		// Running the looper lets the switch's work finish before the started service is read.
		ShadowLooper.idleMainLooper();
		return Robolectric.buildService(SAPService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1).get();
	}

	/** Locks the apps as the main screen does with the apps chosen in the app chooser. */
	void lockApps(String... packages) {
		ProtectorActivity main = start(ProtectorActivity.class, new Intent(app, ProtectorActivity.class).putExtra("EXTRA_PASSOWRD_CHECKING", false));
		main.runningPage.rootView.findViewById(R.id.app_list_add_btn).performClick();
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("EXTRA_ADDED_LIST", packages).putExtra("EXTRA_TYPE", 1));
		ShadowLooper.idleMainLooper();
	}

	/** Brings the app to the front, as the detector reports it, and tells whether the lock screen opens. */
	boolean locksOnOpen(LockService service, String packageName) {
		// Cleared so that only a start caused by this app change counts.
		shadowOf(app).clearNextStartedActivities();
		// The activity name is the package plus ".Main", for example "com.example.mail.Main".
		service.monitorCallback.onAppChanged(packageName, packageName + ".Main");
		Intent started = nextStarted();
		// Any other started activity counts as no lock.
		return started != null && started.getComponent().getClassName().equals(SAPLockActivity.class.getName());
	}

	/** Fills the profile's app list as its screen does with the apps chosen in the app chooser. */
	static void fillProfile(long id, String name, String... packages) {
		// A static helper, so the application context is used.
		addApps(start(ProfileAppListActivity.class, new Intent(RuntimeEnvironment.getApplication(), ProfileAppListActivity.class)
				.putExtra("EXTRA_PROFILE_ID", id).putExtra("EXTRA_PROFILE_NAME", name)), packages);
	}

	/** Adds the apps as a profile's app list does with the apps chosen in the app chooser. */
	static void addApps(ProfileAppListActivity list, String... packages) {
		list.findViewById(R.id.app_list_add_btn).performClick();
		shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra("EXTRA_ADDED_LIST", packages));
		ShadowLooper.idleMainLooper();
	}

	SharedPreferences prefs() {
		// The settings screens store their values here.
		return PreferenceManager.getDefaultSharedPreferences(app);
	}

	String key(int id) {
		return app.getString(id);
	}

	/** The list position of the preference with the key. */
	static int position(PreferenceActivity activity, int key) {
		Preference preference = activity.findPreference(activity.getString(key));
		ListAdapter adapter = activity.getPreferenceScreen().getRootAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Compared by identity, because the root adapter holds the preference objects
			// themselves.
			if (adapter.getItem(i) == preference) return i;
		}
		throw new AssertionError("no row " + activity.getString(key));
	}

	/** Taps the row of the preference with the key, as the user does in the list. */
	static void click(PreferenceActivity activity, int key) {
		int position = position(activity, key);
		activity.getListView().performItemClick(null, position, position);
		ShadowLooper.idleMainLooper();
	}

	/** Opens the list preference and picks the entry at index. */
	static void choose(PreferenceActivity activity, int key, int index) {
		click(activity, key);
		pick(index);
	}

	static AlertDialog dialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** Presses the button of the dialog shown last. */
	static void answer(int button) {
		dialog().getButton(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** The list of the dialog shown last: its item list, else the list view it shows. */
	static ListView dialogList() {
		ListView list = dialog().getListView();
		// A dialog built with its own view has no item list, so that view is taken as the list.
		return list != null ? list : (ListView) shadowOf(dialog()).getView();
	}

	/** Taps the item at index in the list of the dialog shown last. */
	static void pick(int index) {
		dialogList().performItemClick(null, index, index);
		ShadowLooper.idleMainLooper();
	}

	/** Taps the item with the text in the list of the dialog shown last. */
	static void pick(String text) {
		ListView list = dialogList();
		for (int i = 0; i < list.getCount(); i++) {
			// Only the first item whose string form equals the text is tapped.
			if (text.equals(String.valueOf(list.getItemAtPosition(i)))) {
				pick(i);
				return;
			}
		}
		throw new AssertionError("no item " + text);
	}

	/** Opens the lock screen the intent asks for and types the PIN; a lock screen that finishes then closes as on a device. */
	static void unlock(Intent lockIntent, String pin) {
		ActivityController<SAPLockActivity> lock = Robolectric.buildActivity(SAPLockActivity.class, lockIntent).setup();
		enterPin(lock.get(), pin);
		// Robolectric moves a finished activity no further. Closing it by hand runs the lock
		// screen's pause, stop and destroy steps.
		if (lock.get().isFinishing()) lock.pause().stop().destroy();
		ShadowLooper.idleMainLooper();
	}

	/** Types the PIN on the keypad and presses OK. */
	static void enterPin(Activity activity, String pin) {
		typePin(activity.getWindow().getDecorView(), pin);
		activity.findViewById(R.id.password_btn_ok).performClick();
		ShadowLooper.idleMainLooper();
	}
}
