package com.security.protector.applocker.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.widget.EditText;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.lockscreen.LockService;

import com.security.protector.applocker.R;
import com.security.protector.applocker.engine.SAPLockActivity;
import com.security.protector.applocker.receiver.ProtectorWidgetProfile;

/** Lock profiles (main menu, profiles): the list, its menu, and the ways to switch profile. */
public class ProfilesTest extends ScreenTest {

	@Test
	public void profilesAreMadeRenamedActivatedSwitchedAndDeleted() throws Exception {
		// The intent is taken first because fromMainMenu sets the PIN 1234, which every unlock
		// below types.
		Intent profilesIntent = fromMainMenu(R.drawable.ic_top_pref_profiles);
		lockApps("com.example.mail");
		LockService service = startService();
		ProfilesMainActivity profiles = start(profilesIntent);
		// Only the main profile exists at first.
		assertEquals(1, profiles.listView.getCount());

		// New: a name, then the apps of the profile
		profiles.findViewById(R.id.profiles_new_btn).performClick();
		nameField().setText("Work");
		answer(AlertDialog.BUTTON_POSITIVE);
		// OK in the name dialog starts the profile's app list for a result. That result reaches
		// the profiles screen only through returnResult.
		ProfileAppListActivity apps = startForResult(profiles);
		addApps(apps, "com.example.work");
		apps.finish();
		returnResult(profiles, apps);
		assertEquals(Arrays.asList(key(R.string.profile_main_profile_name), "Work"), names(profiles));

		// Rename it from its menu
		menu(profiles, 1, 1);
		nameField().setText("Office");
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals("Office", ProfilesMainActivity.loadProfiles(app).get(1).name);

		// Activate it (after a confirmation): the service locks the profile's apps instead
		profiles.listView.performItemClick(null, 1, 1);
		answer(AlertDialog.BUTTON_POSITIVE);
		// Row 1 is the new profile. Its id is what the current-profile preference must hold once
		// the profile is active.
		long office = profiles.profiles.get(1).id;
		assertEquals(office, prefs().getLong(key(R.string.pref_key_current_profile), 0));
		assertEquals(Collections.singletonList("com.example.work"), service.settings.runningPackages);
		assertTrue(locksOnOpen(service, "com.example.work"));
		assertFalse(locksOnOpen(service, "com.example.mail"));
		// Edit its apps from its menu: the active profile's new app is locked at once
		menu(profiles, 1, 0);
		addApps(startForResult(profiles), "com.example.docs");
		assertTrue(locksOnOpen(service, "com.example.docs"));

		// The profile widget opens the lock screen's profile chooser: back to the main profile
		// (Robolectric applies no widget update by provider name, so the button's pending intent is fetched.)
		shadowOf(AppWidgetManager.getInstance(app)).createWidget(ProtectorWidgetProfile.class, R.layout.widget_main_profile);
		// With FLAG_NO_CREATE this returns the widget's pending intent only if one exists for
		// request code 4 and this intent. Otherwise it is null and send throws.
		PendingIntent button = PendingIntent.getActivity(app, 4, new Intent(app, SAPLockActivity.class), PendingIntent.FLAG_NO_CREATE);
		button.send();
		Intent where9 = nextStarted();
		assertEquals(9, where9.getIntExtra("EXTRA_WHERE", 0));
		unlock(where9, "1234");
		// After the PIN, the lock screen starts the chooser as a separate activity. It is started
		// here so that its dialog shows.
		start(nextStarted());
		pick(key(R.string.profile_main_profile_name));
		// The main profile's id is 0. The default of -1 tells a stored 0 apart from a missing
		// value.
		assertEquals(0, prefs().getLong(key(R.string.pref_key_current_profile), -1));
		assertTrue(locksOnOpen(service, "com.example.mail"));

		// A home-screen shortcut switches to the profile through the lock screen
		menu(profiles, 1, 2);
		// Index 0 is enough because this is the only shortcut pinned in the test.
		ShortcutInfo shortcut = app.getSystemService(ShortcutManager.class).getPinnedShortcuts().get(0);
		assertEquals("Office", shortcut.getShortLabel().toString());
		unlock(shortcut.getIntent(), "1234");
		assertEquals(office, prefs().getLong(key(R.string.pref_key_current_profile), 0));

		// Delete it (after a confirmation): the main profile is active again
		menu(profiles, 1, 3);
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals(1, profiles.listView.getCount());
		// Deleting removes the profile from storage, not only from the list.
		assertFalse(ProfilesMainActivity.profileExists(app, office));
		assertEquals(0, prefs().getLong(key(R.string.pref_key_current_profile), -1));
		assertTrue(locksOnOpen(service, "com.example.mail"));
	}

	@Test
	public void theMainProfileStaysAndAShortcutToADeletedProfileChangesNothing() throws Exception {
		Intent profilesIntent = fromMainMenu(R.drawable.ic_top_pref_profiles);
		fillProfile(7, "Kids", "com.example.game");
		ProfilesMainActivity profiles = start(profilesIntent);
		// Cleared so that the null below proves the edit item started nothing.
		shadowOf(app).clearNextStartedActivities();
		menu(profiles, 0, 0);
		assertEquals(key(R.string.toast_msg_profile_main_profile_edit_notice), ShadowToast.getTextOfLatestToast());
		assertEquals(null, nextStarted());
		menu(profiles, 0, 3);
		assertEquals(key(R.string.toast_msg_profile_main_profile_delete_notice), ShadowToast.getTextOfLatestToast());
		menu(profiles, 0, 1);
		nameField().setText("Home");
		answer(AlertDialog.BUTTON_POSITIVE);
		// A fresh screen reads the names back from storage, so the rename is shown to be saved.
		assertEquals(Arrays.asList("Home", "Kids"), names(start(profilesIntent)));

		menu(profiles, 1, 2);
		// The shortcut's intent is kept before the delete, so afterwards it names a profile that
		// no longer exists.
		Intent shortcut = app.getSystemService(ShortcutManager.class).getPinnedShortcuts().get(0).getIntent();
		menu(profiles, 1, 3);
		answer(AlertDialog.BUTTON_POSITIVE);
		unlock(shortcut, "1234");
		assertEquals(key(R.string.toast_msg_profile_deleted_profile), ShadowToast.getTextOfLatestToast());
		assertEquals(0, prefs().getLong(key(R.string.pref_key_current_profile), 0));
	}

	/** The name field of the name dialog shown last. */
	private static EditText nameField() {
		View view = shadowOf(dialog()).getView();
		while (!(view instanceof EditText)) view = ((ViewGroup) view).getChildAt(((ViewGroup) view).getChildCount() - 1);
		return (EditText) view;
	}

	/** Long-presses the profile row and picks the menu item. */
	private static void menu(ProfilesMainActivity profiles, int position, int item) {
		// The listener is called directly with a null view and with the position as the id.
		profiles.listView.getOnItemLongClickListener().onItemLongClick(profiles.listView, null, position, position);
		pick(item);
	}

	private static List<String> names(ProfilesMainActivity profiles) {
		List<String> names = new ArrayList<>();
		// The names keep the order of the screen's profile list.
		for (ProfilesMainActivity.ProfileEntry entry : profiles.profiles) names.add(entry.name);
		return names;
	}
}
