/*
 * Robolectric tests for the extra-password feature, each of which locks its own apps. Each test
 * seeds the app's database through `password`, which writes an `add_password` row plus one
 * `running` row per app and then clears the cached `PasswordManager`. The tests then drive the
 * screens in turn: the password list, PIN entry, the editor, the app list and the lock screen.
 * Results are handed from one started screen to the next by hand with `receiveResult`. Dialog
 * helpers always act on the latest dialog and idle the main looper so its posted work runs before
 * the next assertion.
 */
package com.security.protector.applocker.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.security.protector.applocker.AppSelectActivity;
import com.security.protector.applocker.DrawingPatternActivity;
import com.security.protector.applocker.ProtectorActivity;
import com.security.protector.applocker.R;
import com.security.protector.applocker.engine.SAPLockActivity;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.lock.ui.FlowLayout;
import app.lockscreen.LockServiceTestBase;
import app.listeners.MainMenuPage;
import app.lockscreen.PasswordManager;
import app.manager.database.AppDatabase;

/**
 * Extra passwords, each locking its own apps, from the main menu's "add password" entry.
 */
public class AddPasswordTest extends LockServiceTestBase {

	/**
	 * Installed in `scene` as a launcher app, so the tests have a third app besides the shared
	 * `MAIL` and `NOTES`.
	 */
	private static final String PHOTOS = "com.example.photos";

	/**
	 * Second helper on the app's own database, used to seed rows and read them back; each test
	 * gets a fresh one, which `closeDatabase` closes afterwards.
	 */
	private AppDatabase.DatabaseHelper database;

	@Before
	public void scene() {
		install(PHOTOS, "Photos", Intent.CATEGORY_LAUNCHER);
		database = new AppDatabase.DatabaseHelper(app);
	}

	@After
	public void closeDatabase() {
		database.close();
	}

	@Test
	public void theListShowsEachPasswordWithItsAppsAndTheAddButtonAsksForTheType() {
		// Work is a PIN (type 0) guarding two apps; Home is a pattern (type 1) stored as its cell
		// list, with no apps.
		long work = password("Work", 0, "5678", MAIL, PHOTOS);
		password("Home", 1, "[0, 1, 2, 5]");
		AddPasswordMainActivity list = start(AddPasswordMainActivity.class, openFromMenu());
		ListView rows = list.findViewById(R.id.add_password_listview);
		assertEquals(2, rows.getCount());
		View first = rows.getChildAt(0), second = rows.getChildAt(1);
		assertEquals("Work", ((TextView) first.findViewById(R.id.add_password_name_text)).getText().toString());
		assertEquals(R.drawable.ic_locktype_password, lockTypeIcon(first));
		assertEquals(R.drawable.ic_locktype_pattern, lockTypeIcon(second));
		// Each row's icon area holds a `FlowLayout` with one child per app, so Work shows 2 icons
		// and Home shows none.
		ViewGroup icons = (ViewGroup) ((ViewGroup) first.findViewById(R.id.add_password_app_icons_layout)).getChildAt(0);
		assertTrue(icons instanceof FlowLayout);
		assertEquals(2, icons.getChildCount());
		assertEquals(0, ((ViewGroup) ((ViewGroup) second.findViewById(R.id.add_password_app_icons_layout)).getChildAt(0)).getChildCount());
		assertEquals(View.VISIBLE, list.findViewById(R.id.add_password_list_cate).getVisibility());

		// The add button offers the four types; a PIN is set on the master password's screen.
		list.findViewById(R.id.add_password_add_layout).performClick();
		AlertDialog types = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(4, types.getListView().getCount());
		// Type 0 is the PIN. It opens `SetPasswordActivity` with request code 1 and where-code 2.
		choose(0);
		ShadowActivity.IntentForResult set = shadowOf(list).getNextStartedActivityForResult();
		assertEquals(1, set.requestCode);
		assertEquals(SetPasswordActivity.class.getName(), set.intent.getComponent().getClassName());
		assertEquals(2, set.intent.getIntExtra("EXTRA_SET_PASSWORD_WHERE", -1));
		// Rows keep their insertion order, so the first entry is Work.
		assertEquals(work, list.passwords.get(0).id);
	}

	@Test
	public void aNewPasswordIsSetNamedGivenAHintAndItsApps() {
		AddPasswordMainActivity list = start(AddPasswordMainActivity.class, new Intent());
		list.findViewById(R.id.add_password_add_layout).performClick();
		choose(0);
		ShadowActivity.IntentForResult set = shadowOf(list).getNextStartedActivityForResult();
		SetPasswordActivity pin = start(SetPasswordActivity.class, set.intent);
		// Entering the same PIN twice, once to set it and once to confirm, finishes the screen.
		enter(pin, "5678");
		enter(pin, "5678");
		assertTrue(pin.isFinishing());
		// Hands the PIN screen's result back to the list, which then stores the entry and opens it
		// in the editor with request code 0.
		shadowOf(list).receiveResult(set.intent, shadowOf(pin).getResultCode(), shadowOf(pin).getResultIntent());

		// The new entry is stored and opened for editing.
		ShadowActivity.IntentForResult edit = shadowOf(list).getNextStartedActivityForResult();
		assertEquals(0, edit.requestCode);
		long id = edit.intent.getLongExtra("EXTRA_ADD_PASSWORD_ID", -1);
		assertEquals("5678", PasswordManager.getInstance(app).getEntry(id).info);
		AddPasswordEditActivity editor = start(AddPasswordEditActivity.class, edit.intent);

		editor.findViewById(R.id.add_password_password_hint_layout).performClick();
		// The hint dialog's text ends up in the `info2` column.
		type("my hint");

		// Its apps: the app list in password mode adds what the chooser returns.
		editor.findViewById(R.id.add_password_add_apps_layout).performClick();
		ShadowActivity.IntentForResult apps = shadowOf(editor).getNextStartedActivityForResult();
		assertEquals(5, apps.requestCode);
		AddPasswordAppListActivity appList = start(AddPasswordAppListActivity.class, apps.intent);
		appList.findViewById(R.id.app_list_add_btn).performClick();
		ShadowActivity.IntentForResult chooser = shadowOf(appList).getNextStartedActivityForResult();
		assertEquals(AppSelectActivity.class.getName(), chooser.intent.getComponent().getClassName());
		shadowOf(appList).receiveResult(chooser.intent, Activity.RESULT_OK,
				new Intent().putExtra("EXTRA_ADDED_LIST", new String[] {MAIL, NOTES}).putExtra("EXTRA_TYPE", 1));
		// The editor gets only the app list's result code, with no data, and recounts the locked
		// apps itself. The summary then reads a hair space followed by 2.
		shadowOf(editor).receiveResult(apps.intent, shadowOf(appList).getResultCode(), null);
		assertEquals("\u200A2", ((TextView) editor.findViewById(R.id.pref_summary_add_password_locked_apps)).getText().toString());

		// The name is kept on the way back, and the list shows the edited entry.
		((EditText) editor.findViewById(R.id.add_password_name_edit)).setText("Work");
		// Going back saves the typed name and returns the edited entry to the list.
		editor.onBackPressed();
		shadowOf(list).receiveResult(edit.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		assertEquals("Work", list.passwords.get(0).name);
		assertEquals(2, list.passwords.get(0).appCount);

		Cursor row = database.getReadableDatabase().query("add_password", null, "_id=" + id, null, null, null, null);
		assertTrue(row.moveToFirst());
		assertEquals("Work", row.getString(row.getColumnIndex("name")));
		assertEquals(0, row.getInt(row.getColumnIndex("lock_type")));
		assertEquals("5678", row.getString(row.getColumnIndex("info")));
		assertEquals("my hint", row.getString(row.getColumnIndex("info2")));
		row.close();
		assertEquals(id, passwordOf(MAIL));
		assertEquals(id, passwordOf(NOTES));

		// Another type goes through the pattern screen the master password uses.
		editor.findViewById(R.id.add_password_lockType_layout).performClick();
		// Type 1 goes to `DrawingPatternActivity` with the master flag false. The returned pattern
		// replaces both the type and the stored info.
		choose(1);
		ShadowActivity.IntentForResult pattern = shadowOf(editor).getNextStartedActivityForResult();
		assertEquals(DrawingPatternActivity.class.getName(), pattern.intent.getComponent().getClassName());
		assertFalse(pattern.intent.getBooleanExtra("EXTRA_IS_MASTER_PATTERN_SET", true));
		shadowOf(editor).receiveResult(pattern.intent, Activity.RESULT_OK, new Intent().putExtra("EXTRA_PATTERN", "[0, 4, 8]"));
		assertEquals(1, PasswordManager.getInstance(app).getEntry(id).lockType);
		assertEquals("[0, 4, 8]", PasswordManager.getInstance(app).getEntry(id).info);
		assertEquals(View.VISIBLE, editor.findViewById(R.id.add_password_pattern_type_layout).getVisibility());
	}

	@Test
	public void theLockScreenAsksForTheAppsOwnPassword() {
		password("Work", 0, "5678", MAIL);
		lockApp(PHOTOS, false);
		startService();

		// Mail comes to the front: its lock asks for Mail's own password, and the master PIN is refused
		bringToFront(MAIL);
		SAPLockActivity lock = lockScreen();
		// The lock screen loads the password tied to Mail, not the master one, so typing the
		// master PIN counts as one wrong attempt.
		assertEquals("5678", lock.lockController.passwordInfo.info);
		typeAndOk(lock, "1234");
		assertEquals(1, lock.lockController.wrongAttempts);
		typeAndOk(lock, "5678");
		assertTrue(lock.lockController.unlocked);
		// Photos, locked without a password of its own, asks for the master PIN
		bringToFront(PHOTOS);
		// An app with no `running` row of its own falls back to the master PIN.
		assertEquals("1234", lockScreen().lockController.passwordInfo.info);
	}

	@Test
	public void aLongPressDeletesThePasswordAndTheRowsOfItsApps() {
		long work = password("Work", 0, "5678", MAIL, PHOTOS);
		long home = password("Home", 0, "2468", NOTES);
		AddPasswordMainActivity list = start(AddPasswordMainActivity.class, new Intent());
		ListView rows = list.findViewById(R.id.add_password_listview);
		// Position 0 is Work, so the confirmed delete removes Work and leaves Home.
		rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(0), 0, 0);
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();

		assertEquals(1, rows.getCount());
		assertEquals(home, list.passwords.get(0).id);
		// The list reports `RESULT_OK` to its caller after a deletion.
		assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
		assertFalse(PasswordManager.getInstance(app).entries.containsKey(work));
		// The code drops the running rows of its apps: they are no longer locked at all.
		assertNull(passwordOrNull(MAIL));
		assertNull(passwordOrNull(PHOTOS));
		assertEquals(Long.valueOf(home), passwordOrNull(NOTES));
		boolean told = false;
		// At least one broadcast must carry the reload flag, so the lock service rereads what to
		// lock.
		for (Intent sent : shadowOf(app).getBroadcastIntents()) {
			told |= sent.getBooleanExtra("EXTRA_LOAD_LOCKABLE_OBJLIST", false);
		}
		assertTrue(told);
	}

	@Test
	public void withoutAPasswordNoEntryIsMade() {
		AddPasswordMainActivity list = start(AddPasswordMainActivity.class, new Intent());
		list.findViewById(R.id.add_password_add_layout).performClick();
		choose(0);
		ShadowActivity.IntentForResult set = shadowOf(list).getNextStartedActivityForResult();
		SetPasswordActivity pin = start(SetPasswordActivity.class, set.intent);
		// OK on an empty entry is ignored; leaving the screen gives no password.
		enter(pin, "");
		assertEquals(0, pin.step);
		pin.onBackPressed();
		shadowOf(list).receiveResult(set.intent, shadowOf(pin).getResultCode(), shadowOf(pin).getResultIntent());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(pin).getResultCode());
		assertTrue(list.passwords.isEmpty());
		// A cancelled PIN starts no editor, and the manager still holds a single entry.
		assertNull(shadowOf(list).getNextStartedActivityForResult());
		assertEquals(1, PasswordManager.getInstance(app).entries.size());
	}

	@Test
	public void anAppHasOnePasswordAndAnUnknownPasswordIsTheMasters() {
		long work = password("Work", 0, "5678", MAIL);
		long home = password("Home", 0, "2468");
		AddPasswordAppListActivity homeApps = start(AddPasswordAppListActivity.class,
				new Intent().putExtra("EXTRA_TYPE", 1).putExtra("EXTRA_ADD_PASSWORD_ID", home));
		homeApps.findViewById(R.id.app_list_add_btn).performClick();
		// Adding Mail to Home moves its one `running` row to Home instead of adding a second, so
		// the table holds 1 row.
		shadowOf(homeApps).receiveResult(shadowOf(homeApps).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("EXTRA_ADDED_LIST", new String[] {MAIL}));
		assertEquals(home, passwordOf(MAIL));
		Cursor rows = database.getReadableDatabase().query("running", null, null, null, null, null, null);
		assertEquals(1, rows.getCount());
		rows.close();

		// A lock asked for with a password that is gone uses the master password.
		assertEquals("1234", PasswordManager.getInstance(app).getEntry(work + 100).info);
	}

	// --- scene and steps ---

	/** Stores a password and its apps as the screens do; returns its id. */
	private long password(String name, int lockType, String info, String... apps) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("lock_type", lockType);
		values.put("info", info);
		long id = database.getWritableDatabase().insert("add_password", null, values);
		for (String packageName : apps) {
			values = new ContentValues();
			values.put("package", packageName);
			values.put("password_id", id);
			database.getWritableDatabase().insert("running", null, values);
		}
		// Rows were written straight to the database, so the cached manager is dropped and a later
		// `getInstance` does not rely on one built before them.
		PasswordManager.instance = null;
		return id;
	}

	/**
	 * Unboxes the id, so it throws `NullPointerException` when the app has no `running` row; it is
	 * used only where a row must exist.
	 */
	private long passwordOf(String packageName) {
		return passwordOrNull(packageName);
	}

	private Long passwordOrNull(String packageName) {
		Cursor cursor = database.getReadableDatabase().query("running", null, "package=?", new String[] {packageName}, null, null, null);
		// Takes the first matching row, or null when the package has none.
		Long id = cursor.moveToFirst() ? cursor.getLong(cursor.getColumnIndex("password_id")) : null;
		cursor.close();
		return id;
	}

	private static int lockTypeIcon(View row) {
		// Robolectric's shadow drawable records which resource id the row's lock-type image was
		// inflated from.
		return shadowOf(((ImageView) row.findViewById(R.id.add_password_locktype_imageview)).getDrawable()).getCreatedFromResId();
	}

	/** Opens the main screen and taps "add password"; returns what it starts for request code 5. */
	private Intent openFromMenu() {
		// The checking extra is false, so the main screen opens without asking for the master
		// password first; the key keeps its spelling as the app reads it.
		ProtectorActivity main = start(ProtectorActivity.class, new Intent().putExtra("EXTRA_PASSOWRD_CHECKING", false));
		ListView menu = main.settingsPage.menuList;
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			Object item = menu.getAdapter().getItem(i);
			// Every menu item whose id is the add-password drawable is clicked, and the next
			// assertion expects it to start request code 5.
			if (item instanceof MainMenuPage.MenuItem && ((MainMenuPage.MenuItem) item).id == R.drawable.ic_top_pref_add_password) {
				menu.performItemClick(null, i, i);
			}
		}
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(5, started.requestCode);
		return started.intent;
	}

	private static void choose(int item) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
		ShadowLooper.idleMainLooper();
	}

	private static void type(String text) {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) findEdit(dialog.getWindow().getDecorView())).setText(text);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	private static View findEdit(View view) {
		if (view instanceof EditText) return view;
		// Depth-first search that returns the first `EditText`, or null when the tree holds none.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = findEdit(((ViewGroup) view).getChildAt(i));
			if (found != null) return found;
		}
		return null;
	}

	private static void enter(Activity screen, String pin) {
		// `typePin` comes from the base class and fills in the digits; OK is then pressed and the
		// looper idled.
		typePin(screen.getWindow().getDecorView(), pin);
		screen.findViewById(R.id.password_btn_ok).performClick();
		ShadowLooper.idleMainLooper();
	}

	private static void typeAndOk(SAPLockActivity lock, String pin) {
		com.security.protector.view.PasswordTextView entry = lock.findViewById(R.id.pinEntry);
		while (entry.getText().length() > 0) lock.findViewById(R.id.password_btn_del).performClick();
		typePin(lock.getWindow().getDecorView(), pin);
		lock.findViewById(R.id.password_btn_ok).performClick();
		frame();
	}

	/** Runs what is due and one frame; frames are paused on the lock screen (see IntruderCaptureTest). */
	private static void frame() {
		// Advances the main looper by 50 ms, so tasks due by then run along with about one frame
		// of animation.
		ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
	}
}
