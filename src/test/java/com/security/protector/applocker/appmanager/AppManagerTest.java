/*
 * Tests the app manager on Robolectric's package manager: the app list with its sorting, launch
 * counts and uninstall, the storage permission asked before it opens, backup of APKs, restore from
 * those backups, and their deletion. installApp writes a zero-filled APK of a given size and age
 * into a temporary folder and registers a matching package with a launcher activity. Because of
 * that, the sizes, dates and versions the rows show come from real files. Backups are plain files
 * in AppManagerBackupActivity.backupDirectory, named like Notes(com.example.notes)(21).apk, and
 * mountEmptyStorage empties that directory before each test. Lists load outside the test's direct
 * calls, so waitFor idles the main looper until a loading bar is gone before any adapter is read.
 */
package com.security.protector.applocker.appmanager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.security.protector.applocker.AppTest;
import com.security.protector.applocker.NotificationBarSelectJobActivity;
import com.security.protector.applocker.PermissionActivity;
import com.security.protector.applocker.R;
import com.security.protector.applocker.engine.SAPLockActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** The app manager: its list, backup, restore and the deletion of backups. */
public class AppManagerTest extends AppTest {

	/**
	 * Milliseconds in a day, used to back-date APK files and to work out the expected install
	 * dates.
	 */
	private static final long DAY = 24L * 3600 * 1000;

	/**
	 * Holds the fake installed APKs. JUnit deletes it after each test.
	 */
	@Rule
	public TemporaryFolder installed = new TemporaryFolder();

	/**
	 * The backup directory the app itself reads and writes. It lies outside the temporary folder,
	 * so it is emptied by hand before each test.
	 */
	private final File backups = new File(AppManagerBackupActivity.backupDirectory);

	@Before
	public void mountEmptyStorage() {
		// Storage is reported mounted, so the backup screens treat external storage as usable.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File[] old = backups.listFiles();
		// listFiles returns null when the directory does not exist yet, and then there is nothing
		// to delete.
		if (old != null) for (File file : old) file.delete();
		// Created afterwards, so each test starts with an existing, empty directory.
		backups.mkdirs();
	}

	@Test
	public void notificationBarOpensTheListOfUserAppsWhichSortsAndUninstalls() throws Exception {
		setMasterPin("1234");
		installApp("com.example.notes", "Notes", 21, 3, 10, false);
		installApp("com.example.atlas", "Atlas", 10, 1, 0, false);
		installApp("com.example.bank", "bank", 7, 2, 20, false);
		// A system app, which the list leaves out.
		installApp("com.example.system", "System Tool", 1, 1, 5, true);
		// A backup of versionCode 20 while 21 is installed, so the Notes row shows an old backup.
		backupFile("Notes(com.example.notes)(20).apk");

		// The notification bar's app manager button opens the lock screen, and the PIN then opens the manager
		start(NotificationBarSelectJobActivity.class, new Intent(app, NotificationBarSelectJobActivity.class)).findViewById(R.id.notf_jop_app_manager_btn).performClick();
		Intent lock = nextStarted();
		// The lock screen's intent carries 3 as EXTRA_WHERE, and typing the PIN then opens the
		// launcher screen.
		assertEquals(3, lock.getIntExtra("EXTRA_WHERE", -1));
		SAPLockActivity lockScreen = start(SAPLockActivity.class, lock);
		typePin(lockScreen.getWindow().getDecorView(), "1234");
		AppManagerLauncherActivity launcher = start(AppManagerLauncherActivity.class, next(AppManagerLauncherActivity.class));
		// which asks for storage access first
		PermissionActivity ask = start(PermissionActivity.class, next(PermissionActivity.class));
		// PermissionActivity has made the system request, which Robolectric records as the
		// standard request-permissions intent.
		assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, nextStarted().getAction());
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// 0 is PERMISSION_GRANTED, delivered by hand with request code 1 after the shadow grant.
		ask.onRequestPermissionsResult(1, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, new int[] { 0 });
		ShadowLooper.idleMainLooper();
		// The launcher finishes once it hands over to the manager screen.
		assertTrue(launcher.isFinishing());
		ActivityController<AppManagerActivity> controller = Robolectric.buildActivity(AppManagerActivity.class, next(AppManagerActivity.class)).setup();
		AppManagerActivity manager = controller.get();
		// mAdapter stays null until the list is set up, so waitFor checks it before reading the
		// loading bar.
		waitFor(() -> manager.mAdapter != null && loaded(manager));

		// User apps only, with name, version, size, install date and backup state
		assertEquals(List.of("Atlas", "bank", "Notes"), names(manager));
		View notes = row(manager, "Notes");
		// installApp turns versionCode into tens and units, so 21 is shown as 2.1.
		assertEquals("2.1", text(notes, R.id.app_manager_app_version_text));
		// 3 MB of zero bytes is shown as 3.00MB.
		assertEquals("3.00MB", text(notes, R.id.app_manager_app_size_text));
		// installApp back-dated this APK by 10 days, and the row shows that day in yyyy/MM/dd.
		assertEquals(new SimpleDateFormat("yyyy/MM/dd").format(new Date(System.currentTimeMillis() - 10 * DAY)), text(notes, R.id.app_manager_app_date_text));
		assertEquals(app.getString(R.string.backup_state_old_backup), text(notes, R.id.app_manager_app_backup_text));
		View atlas = row(manager, "Atlas");
		// An APK modified today shows the today text instead of a date.
		assertEquals(app.getString(R.string.today_text), text(atlas, R.id.app_manager_app_date_text));
		// With no backup file the backup text is empty.
		assertEquals("", text(atlas, R.id.app_manager_app_backup_text));

		// Opening an app counts its launches: bank twice, Atlas once
		for (String name : new String[] { "bank", "bank", "Atlas" }) {
			// Each click launches the app, which is checked through the started intent's package.
			// These counts (bank 2, Atlas 1, Notes 0) drive the launch sorts.
			manager.mListView.performItemClick(null, position(manager, name), 0);
			assertEquals("com.example." + name.toLowerCase(), nextStarted().getComponent().getPackageName());
		}
		// Eight sort choices in dialog order, each an ascending and a descending pair. They are
		// worked from sizes of 1, 2 and 3 MB, ages of 0, 20 and 10 days, and launches of 1, 2 and
		// 0 for Atlas, bank and Notes. The name order ignores case, so bank falls between Atlas
		// and Notes. The oldest install comes first in ascending date order.
		String[][] orders = {
				{ "Atlas", "bank", "Notes" }, { "Notes", "bank", "Atlas" }, // name
				{ "Atlas", "bank", "Notes" }, { "Notes", "bank", "Atlas" }, // size
				{ "bank", "Notes", "Atlas" }, { "Atlas", "Notes", "bank" }, // install date
				{ "Notes", "Atlas", "bank" }, { "bank", "Atlas", "Notes" } }; // launches
		for (int choice = 0; choice < orders.length; choice++) {
			sort(manager, choice);
			assertEquals("sort " + choice, List.of(orders[choice]), names(manager));
		}

		// Uninstall from the item menu; once the system removed it, the list drops it
		manager.mListView.getOnItemLongClickListener().onItemLongClick(manager.mListView, null, position(manager, "Atlas"), 0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
		// The first entry of the long-press menu asks the system to uninstall through
		// ACTION_DELETE with a package URI.
		Intent uninstall = nextStarted();
		assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
		assertEquals(Uri.parse("package:com.example.atlas"), uninstall.getData());
		// Stopping, removing the package and restarting act as a return from the system
		// uninstaller. On resume, the list is rebuilt without Atlas.
		controller.pause().stop();
		shadowOf(app.getPackageManager()).removePackage("com.example.atlas");
		controller.restart().resume();
		assertEquals(List.of("bank", "Notes"), names(manager));
	}

	@Test
	public void refusedStorageAccessOpensNoManager() {
		AppManagerLauncherActivity launcher = start(AppManagerLauncherActivity.class, new Intent(app, AppManagerLauncherActivity.class));
		PermissionActivity ask = start(PermissionActivity.class, next(PermissionActivity.class));
		assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, nextStarted().getAction());
		// -1 is PERMISSION_DENIED, delivered by hand with request code 1.
		ask.onRequestPermissionsResult(1, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, new int[] { -1 });
		ShadowLooper.idleMainLooper();
		// Asked not to ask again: the launcher explains where to allow it, then closes
		assertFalse(launcher.isFinishing());
		// The negative button of the explanation dialog closes the launcher, and no manager screen
		// starts.
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(launcher.isFinishing());
		assertNull(nextStarted());
	}

	@Test
	public void tiesKeepTheirOrderWhenSorted() throws Exception {
		// Installed out of name order, with equal size and age and no launches.
		for (String name : new String[] { "Cello", "alto", "Bass" }) installApp("com.example." + name.toLowerCase(), name, 10, 1, 0, false);
		AppManagerActivity manager = manager().get();
		// The first load sorts by name with case ignored.
		assertEquals(List.of("alto", "Bass", "Cello"), names(manager));
		// Same size, same day, no launches: every other order leaves them as they are
		for (int choice = 2; choice < 8; choice++) {
			sort(manager, choice);
			assertEquals("sort " + choice, List.of("alto", "Bass", "Cello"), names(manager));
		}
	}

	@Test
	public void aLaterStartTakesInNewUpdatedAndRemovedApps() throws Exception {
		installApp("com.example.notes", "Notes", 21, 3, 10, false);
		installApp("com.example.atlas", "Atlas", 10, 1, 0, false);
		ActivityController<AppManagerActivity> first = manager();
		assertEquals(List.of("Atlas", "Notes"), names(first.get()));
		// Finished and destroyed, so the next manager() call builds a fresh activity and a fresh
		// load.
		first.get().finish();
		first.pause().stop().destroy();

		shadowOf(app.getPackageManager()).removePackage("com.example.atlas");
		// Reinstalling Notes at versionCode 22 and 5 MB replaces its registered package. The old
		// APK file stays in the temporary folder under its own name.
		installApp("com.example.notes", "Notes", 22, 5, 0, false);
		installApp("com.example.bank", "bank", 7, 2, 20, false);
		AppManagerActivity manager = manager().get();
		assertEquals(List.of("bank", "Notes"), names(manager));
		View notes = row(manager, "Notes");
		assertEquals("2.2", text(notes, R.id.app_manager_app_version_text));
		// The row shows the new version and size, so the second start re-read the packages and did
		// not reuse the first list.
		assertEquals("5.00MB", text(notes, R.id.app_manager_app_size_text));
	}

	@Test
	public void backupCopiesTheChosenApksAndReplacesAnOlderBackup() throws Exception {
		installApp("com.example.notes", "Notes", 21, 3, 10, false);
		installApp("com.example.atlas", "Atlas", 10, 1, 0, false);
		File old = backupFile("Notes(com.example.notes)(20).apk");
		// Registers total, free and available blocks. With the shadow's 4096-byte blocks, 50000
		// available blocks give about 200 MB, room for the backup.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		ActivityController<AppManagerActivity> controller = manager();
		AppManagerActivity manager = controller.get();
		menu(manager, R.id.app_manager_main_menu_backup);
		// Request code 1 marks the backup screen's result when it comes back to the manager.
		ShadowActivity.IntentForResult backupStart = shadowOf(manager).getNextStartedActivityForResult();
		assertEquals(1, backupStart.requestCode);
		// Stopped while the backup screen covers it.
		controller.pause().stop();
		AppManagerBackupActivity backup = start(AppManagerBackupActivity.class, backupStart.intent);

		// Every app without a current backup comes checked; the user leaves out the app locker
		for (int i = 0; i < backup.items.size(); i++) {
			assertTrue(backup.items.get(i).selected);
			if (backup.items.get(i).info.packageName.equals(app.getPackageName())) backup.listView.performItemClick(null, i, i);
		}
		backup.findViewById(R.id.apps_backup_btn).performClick();
		AlertDialog check = (AlertDialog) ShadowDialog.getLatestDialog();
		String message = shadowOf(check).getMessage().toString();
		// The confirmation lists the count and total size: Notes at 3 MB plus Atlas at 1 MB gives
		// 2 apps and 4.00MB.
		assertTrue(message, message.contains(" - 2\n") && message.contains(" - 4.00MB"));
		check.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Copying is not done when the click returns, so waitFor idles until the screen finishes.
		waitFor(backup::isFinishing);

		File notes = new File(backups, "Notes(com.example.notes)(21).apk");
		// The backup is byte-for-byte the installed APK, named with versionCode 21.
		assertArrayEquals(Files.readAllBytes(new File(installed.getRoot(), "com.example.notes-21.apk").toPath()), Files.readAllBytes(notes.toPath()));
		assertTrue(new File(backups, "Atlas(com.example.atlas)(10).apk").exists());
		// The version 20 backup of Notes was removed, which leaves exactly the two new files.
		assertFalse(old.exists());
		assertEquals(2, backups.list().length);
		// The toast format takes two counts, both 2 here.
		assertEquals(app.getString(R.string.toast_msg_backup_complete, 2, 2), ShadowToast.getTextOfLatestToast());

		// Back in the list, both show as backed up
		shadowOf(manager).receiveResult(backupStart.intent, shadowOf(backup).getResultCode(), null);
		controller.restart().resume();
		waitFor(() -> loaded(manager));
		assertEquals(app.getString(R.string.backup_state_backup), text(row(manager, "Notes"), R.id.app_manager_app_backup_text));
		assertEquals(app.getString(R.string.backup_state_backup), text(row(manager, "Atlas"), R.id.app_manager_app_backup_text));
	}

	@Test
	public void backupNeedsAChoiceAndRoomForIt() throws Exception {
		installApp("com.example.notes", "Notes", 21, 3, 10, false);
		// A package whose sourceDir lies under /data/app-private and has no file behind it. Its
		// row shows the copy-protected state.
		PackageInfo paid = new PackageInfo();
		paid.packageName = "com.example.paid";
		paid.applicationInfo = new ApplicationInfo();
		paid.applicationInfo.packageName = paid.packageName;
		paid.applicationInfo.nonLocalizedLabel = "Paid";
		paid.applicationInfo.sourceDir = "/data/app-private/com.example.paid-1.apk";
		shadowOf(app.getPackageManager()).installPackage(paid);
		// 500 available blocks of 4096 bytes give 2,048,000 bytes of free space.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 500, 500);
		// A copy-protected app can't be backed up
		assertEquals(app.getString(R.string.backup_state_protected), text(row(manager().get(), "Paid"), R.id.app_manager_app_backup_text));
		// Opened directly rather than from the manager, so no result is routed back anywhere.
		AppManagerBackupActivity backup = start(AppManagerBackupActivity.class, new Intent(app, AppManagerBackupActivity.class));
		View backupButton = backup.findViewById(R.id.apps_backup_btn);

		// Only apps with an old backup: none, so nothing can be backed up
		backup.findViewById(R.id.apps_check_btn).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
		// Choice 2 of the check dialog selects apps with an old backup. There are none, so nothing
		// is selected and the button is disabled.
		assertFalse(backupButton.isEnabled());

		// All apps: 3 MB do not fit into 2 MB of free space
		backup.findViewById(R.id.apps_check_btn).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 3, 3);
		// Choice 3 selects all and enables the button. The protected package is never among the
		// backup items.
		assertTrue(backupButton.isEnabled());
		for (AppManagerBackupActivity.BackupItem item : backup.items) assertFalse(item.info.appName.equals("Paid"));
		backupButton.performClick();
		answer(DialogInterface.BUTTON_POSITIVE);
		// Notes alone needs 3 MB, more than the 2 MB free, so nothing is copied and the screen
		// stays open.
		assertEquals(app.getString(R.string.toast_insufficient_storage), ShadowToast.getTextOfLatestToast());
		assertEquals(0, backups.list().length);
		assertFalse(backup.isFinishing());
	}

	@Test
	public void restoreListsTheBackupsAndOpensTheInstallerForOne() throws Exception {
		installApp("com.example.notes", "Notes", 21, 3, 10, false);
		// archive registers what the package manager reads from a backup file. Old Game gets no
		// such info, and readme.txt is left out of the list below.
		archive(backupFile("Notes(com.example.notes)(21).apk"), "com.example.notes", "Notes", "2.1");
		File maps = archive(backupFile("Maps(com.example.maps)(5).apk"), "com.example.maps", "Maps", "0.5");
		backupFile("Old Game(com.example.game)(3).apk");
		backupFile("readme.txt");
		AppManagerActivity manager = manager().get();
		menu(manager, R.id.app_manager_main_menu_restore);
		ShadowActivity.IntentForResult restoreStart = shadowOf(manager).getNextStartedActivityForResult();
		// Request code 2 marks the restore screen's result.
		assertEquals(2, restoreStart.requestCode);
		ActivityController<AppManagerRestoreActivity> controller = Robolectric.buildActivity(AppManagerRestoreActivity.class, restoreStart.intent).setup();
		AppManagerRestoreActivity restore = controller.get();
		// restored waits for the restore loading bar to go.
		waitFor(() -> restored(restore));

		// Not installed first, then by name; an archive that can't be read goes by its file name
		assertEquals(List.of("Maps", "Old Game", "Notes"), restoreNames());
		View mapsRow = restore.adapter.getView(0, null, restore.listView);
		assertEquals("0.5", text(mapsRow, R.id.app_manager_app_version_text));
		// Maps is at index 0 and is not installed, while Notes, at index 2, is installed.
		assertEquals(app.getString(R.string.restore_state_not_installed), text(mapsRow, R.id.app_manager_app_state_text));
		assertEquals(app.getString(R.string.restore_state_installed), text(restore.adapter.getView(2, null, restore.listView), R.id.app_manager_app_state_text));

		restore.listView.performItemClick(null, 0, 0);
		// The installer is opened through ACTION_VIEW with the backup file's URI and the APK MIME
		// type.
		Intent installer = nextStarted();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals(Uri.fromFile(maps), installer.getData());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		// Once the installer is done, Maps shows as installed
		controller.pause().stop();
		installApp("com.example.maps", "Maps", 5, 1, 0, false);
		controller.restart().resume();
		// On resume the list is sorted again. Maps now counts as installed, so it moves behind Old
		// Game, which is still missing, and sorts before Notes by name.
		assertEquals(List.of("Old Game", "Maps", "Notes"), restoreNames());
	}

	@Test
	public void deleteRemovesTheCheckedBackupsAfterConfirmation() throws Exception {
		File atlas = backupFile("Atlas(com.example.atlas)(10).apk");
		File bank = backupFile("bank(com.example.bank)(7).apk");
		File chess = backupFile("Chess(com.example.chess)(2).apk");
		// Nothing is installed, so the three backups are listed purely by name with case ignored:
		// Atlas, bank, Chess.
		ActivityController<AppManagerRestoreActivity> controller = Robolectric.buildActivity(AppManagerRestoreActivity.class, new Intent(app, AppManagerRestoreActivity.class)).setup();
		AppManagerRestoreActivity restore = controller.get();
		waitFor(() -> restored(restore));
		menu(restore, R.id.app_manager_restore_menu_delete);
		ShadowActivity.IntentForResult deleteStart = shadowOf(restore).getNextStartedActivityForResult();
		AppManagerRestoreDeleteActivity delete = start(AppManagerRestoreDeleteActivity.class, deleteStart.intent);
		View deleteButton = delete.findViewById(R.id.apps_delete_btn);
		// Nothing is checked yet, so delete is disabled.
		assertFalse(deleteButton.isEnabled());

		// One checked: No keeps it, Yes deletes it
		delete.listView.performItemClick(null, 1, 1);
		// The row clicked above, index 1, is bank.
		deleteButton.performClick();
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(bank.exists());
		deleteButton.performClick();
		answer(DialogInterface.BUTTON_POSITIVE);
		assertFalse(bank.exists());
		assertTrue(atlas.exists() && chess.exists());
		// restoreItems is static, so it already shows the deletion although the restore screen has
		// not resumed.
		assertEquals(List.of("Atlas", "Chess"), restoreNames());
		// The checked set is emptied after deleting, which disables the button again.
		assertFalse(deleteButton.isEnabled());

		// Select all, then Yes: no backup is left, and the restore screen closes too
		delete.findViewById(R.id.apps_checkbox).performClick();
		deleteButton.performClick();
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, backups.list().length);
		// This toast follows the select-all deletion that left no backup.
		assertEquals(app.getString(R.string.toast_msg_delete_backup_files), ShadowToast.getTextOfLatestToast());
		shadowOf(restore).receiveResult(deleteStart.intent, shadowOf(delete).getResultCode(), null);
		// With nothing left, the delete screen's result makes the restore screen finish.
		assertTrue(restore.isFinishing());
	}

	/** The next activity the app started, which must be of this type. */
	private Intent next(Class<? extends Activity> type) {
		Intent intent = nextStarted();
		// Compares class names, so a screen of the wrong type fails here before it is started.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static void answer(int button) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		// Idles after the click, so the effects the button posts have landed before the caller
		// checks them.
		ShadowLooper.idleMainLooper();
	}

	/** Opens the app manager as PreferenceOwner does and waits for its list. */
	private ActivityController<AppManagerActivity> manager() {
		// setup runs create, start and resume, and the list then loads in the manner waitFor
		// expects.
		ActivityController<AppManagerActivity> controller = Robolectric.buildActivity(AppManagerActivity.class, new Intent(app, AppManagerActivity.class)).setup();
		// Waits for both the adapter and the end of loading, with the 30 second limit of waitFor.
		waitFor(() -> controller.get().mAdapter != null && loaded(controller.get()));
		return controller;
	}

	private static boolean restored(AppManagerRestoreActivity restore) {
		// The loading bar turns GONE when the backups have been read.
		return restore.findViewById(R.id.restore_info_loading_progressbar).getVisibility() == View.GONE;
	}

	private static List<String> restoreNames() {
		List<String> names = new ArrayList<>();
		// Reads the static restoreItems list in its current order.
		for (AppManagerRestoreActivity.RestoreItem item : AppManagerRestoreActivity.restoreItems) names.add(item.name);
		return names;
	}

	/** What the package manager reads from the APK file. */
	private File archive(File apk, String packageName, String name, String version) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.versionName = version;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.nonLocalizedLabel = name;
		// Keyed by the file's path, so archive queries for this file return this info.
		shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getPath(), info);
		return apk;
	}

	private void installApp(String packageName, String name, int versionCode, int megabytes, int daysOld, boolean system) throws Exception {
		// Named package-versionCode.apk, so a reinstall at a new version writes a separate file.
		File apk = new File(installed.getRoot(), packageName + "-" + versionCode + ".apk");
		try (FileOutputStream out = new FileOutputStream(apk)) {
			// megabytes × 1,048,576 zero bytes, so 3 gives 3,145,728 bytes, which is shown as
			// 3.00MB.
			out.write(new byte[megabytes * 1024 * 1024]);
		}
		// Back-dates the file by daysOld days. The date assertions show the list takes the install
		// date from this time.
		apk.setLastModified(System.currentTimeMillis() - daysOld * DAY);
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.versionCode = versionCode;
		// Tens and units of versionCode: 21 / 10 = 2 and 21 % 10 = 1, which gives 2.1.
		info.versionName = versionCode / 10 + "." + versionCode % 10;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.nonLocalizedLabel = name;
		info.applicationInfo.sourceDir = apk.getPath();
		info.applicationInfo.publicSourceDir = apk.getPath();
		// FLAG_SYSTEM marks an app that the manager's list leaves out.
		info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
		shadowOf(app.getPackageManager()).installPackage(info);
		// A Main activity with a launcher filter, so the manager can launch the app and the
		// started intent names its package.
		ComponentName main = new ComponentName(packageName, packageName + ".Main");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
	}

	private File backupFile(String name) throws Exception {
		File file = new File(backups, name);
		// 1000 zero bytes. Name, package and version are taken from the file name or from
		// registered archive info, not from the content.
		Files.write(file.toPath(), new byte[1000]);
		return file;
	}

	private static boolean loaded(AppManagerActivity manager) {
		// The list's loading bar turns GONE once its data is shown.
		return manager.findViewById(R.id.backupinfo_loading_progressbar).getVisibility() == View.GONE;
	}

	/** The names the list shows, top to bottom, without this app itself. */
	private List<String> names(AppManagerActivity manager) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < manager.mAdapter.getCount(); i++) {
			AppManagerActivity.AppInfo info = manager.mAdapter.getItem(i);
			// This app itself also appears in the adapter, as the backup items show, so it is
			// skipped to keep the expected lists short.
			if (!info.packageName.equals(app.getPackageName())) names.add(info.appName);
		}
		return names;
	}

	private static int position(AppManagerActivity manager, String name) {
		for (int i = 0; i < manager.mAdapter.getCount(); i++) {
			if (manager.mAdapter.getItem(i).appName.equals(name)) return i;
		}
		// -1 when no row has that name.
		return -1;
	}

	private static View row(AppManagerActivity manager, String name) {
		// getView with no convert view builds a fresh row from the adapter's data.
		return manager.mAdapter.getView(position(manager, name), null, manager.mListView);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Taps the action bar's menu button, then the item in the menu it opens. */
	private static void menu(Activity activity, int item) {
		// clickMenuItem on the action bar item opens a PopupMenu. Its listener is then called
		// directly with the chosen item.
		shadowOf(activity).clickMenuItem(R.id.app_manager_menu_popup);
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
		ShadowLooper.idleMainLooper();
	}

	private static void sort(AppManagerActivity manager, int choice) {
		menu(manager, R.id.app_manager_main_menu_sort);
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, choice, choice);
		// Picks the sort choice by index in the dialog, then idles so the list is re-sorted before
		// it is read.
		ShadowLooper.idleMainLooper();
	}

	/** Idles the main looper until the app's background work has met the condition. */
	private static void waitFor(BooleanSupplier condition) {
		// The deadline is 30 seconds of wall-clock time, because the waited-for work may run off
		// the main thread, beyond what looper idling controls.
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			// An AssertionError after the deadline fails the test instead of hanging it.
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			// Yield gives other threads a turn, and idling then runs whatever they posted to the
			// main looper.
			Thread.yield();
			ShadowLooper.idleMainLooper();
		}
	}
}
