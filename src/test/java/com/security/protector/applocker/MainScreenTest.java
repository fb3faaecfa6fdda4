/*
 * Opens the main screen with a stored PIN and the password check turned off, then drives its tabs,
 * menu, title buttons and the running tab's add button, checking the intents, services, toasts and
 * preferences that result. openMainScreen makes AsyncTasks run inline and marks the update check
 * as just done before starting, so the menu is built synchronously. The add-button tests follow
 * the lock's permission flow in order: app selection result, then a prompt for each missing
 * special access that opens AllowPermissionCheckActivity for result, whose result gives a success
 * or failure toast. Which prompts appear depends on whether the usage-access settings screen
 * resolves and on the AppOps and overlay states.
 */
package com.security.protector.applocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import com.security.protector.applocker.engine.SAPService;
import com.security.protector.applocker.preference.ProtectPreferenceActivity;
import com.security.protector.view.PagerSlidingTabStrip;

import app.listeners.MainMenuPage;

/** The main screen: its three tabs, the settings menu, the service switch, share and the add button. */
public class MainScreenTest extends AppTest {

	/**
	 * Tabs are settings at 0, running at 1 and screen at 2, and the pager opens on 1.
	 */
	@Test
	public void mainScreenShowsItsTabsMenuSwitchAndShare() {
		ProtectorActivity screen = openMainScreen();
		PagerSlidingTabStrip tabs = screen.findViewById(R.id.sliding_tabs);
		assertEquals(3, tabs.tabContainer.getChildCount());
		assertEquals(app.getString(R.string.tab_name_preference), ((TextView) tabs.tabContainer.getChildAt(0)).getText().toString());
		assertEquals(app.getString(R.string.tab_name_running), ((TextView) tabs.tabContainer.getChildAt(1)).getText().toString());
		assertEquals(app.getString(R.string.tab_name_screen), ((TextView) tabs.tabContainer.getChildAt(2)).getText().toString());
		assertEquals(1, screen.viewPager.getCurrentItem());

		// The settings tab: the title bar swaps the switch for share, and the menu lists its items.
		tabs.tabContainer.getChildAt(0).performClick();
		// Idling lets the page-change handling swap the title buttons.
		ShadowLooper.idleMainLooper();
		assertEquals(0, screen.viewPager.getCurrentItem());
		assertEquals(View.GONE, screen.findViewById(R.id.service_switch_btn).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.app_share_btn).getVisibility());
		// The settings entry is found by its id, ic_top_pref_settings, not by position.
		ListView menu = screen.settingsPage.menuList;
		int settings = -1;
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			Object item = menu.getAdapter().getItem(i);
			if (item instanceof MainMenuPage.MenuItem && ((MainMenuPage.MenuItem) item).id == R.drawable.ic_top_pref_settings) settings = i;
		}
		// Ten or more items show the menu was built inline by the AsyncTask.
		assertTrue(menu.getAdapter().getCount() >= 10);
		// The index is passed as both position and id.
		menu.performItemClick(null, settings, settings);
		assertEquals(ProtectPreferenceActivity.class.getName(), nextStarted().getComponent().getClassName());

		// Share wraps an ACTION_SEND carrying the share text in a chooser; the inner intent is
		// read from EXTRA_INTENT.
		screen.findViewById(R.id.app_share_btn).performClick();
		Intent chooser = nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(app.getString(R.string.protector_share_text), share.getStringExtra(Intent.EXTRA_TEXT));

		// The service switch on the app tabs turns the lock service on and off, and its icon follows.
		tabs.tabContainer.getChildAt(1).performClick();
		ShadowLooper.idleMainLooper();
		ImageButton serviceSwitch = screen.findViewById(R.id.service_switch_btn);
		// Each click flips pref_key_service_enable and starts or stops SAPService, and the icon
		// resource follows the new state.
		assertTrue(serviceSwitch.isEnabled());
		assertEquals(R.drawable.ic_title_menu_service_off, shadowOf(serviceSwitch.getDrawable()).getCreatedFromResId());
		serviceSwitch.performClick();
		assertTrue(serviceEnabled());
		assertEquals(SAPService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(R.drawable.ic_title_menu_service_on, shadowOf(serviceSwitch.getDrawable()).getCreatedFromResId());
		serviceSwitch.performClick();
		assertFalse(serviceEnabled());
		assertEquals(SAPService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertEquals(R.drawable.ic_title_menu_service_off, shadowOf(serviceSwitch.getDrawable()).getCreatedFromResId());
	}

	/**
	 * With no usage-access settings screen to resolve, the lock asks for the accessibility service
	 * instead.
	 */
	@Test
	public void addButtonChoosesAppsAndAskForTheLockPermission() {
		ProtectorActivity screen = openMainScreen();
		ShadowActivity shadow = shadowOf(screen);
		// App selection is started with request code 0 and EXTRA_TYPE 1.
		screen.runningPage.rootView.findViewById(R.id.app_list_add_btn).performClick();
		ShadowActivity.IntentForResult select = shadow.getNextStartedActivityForResult();
		assertEquals(AppSelectActivity.class.getName(), select.intent.getComponent().getClassName());
		assertEquals(0, select.requestCode);
		assertEquals(1, select.intent.getIntExtra("EXTRA_TYPE", -1));

		// The returned package array is added to the running page's list, at index 0 here.
		shadow.receiveResult(select.intent, Activity.RESULT_OK, new Intent()
				.putExtra("EXTRA_ADDED_LIST", new String[] { "com.example.mail" }).putExtra("EXTRA_TYPE", 1));
		assertEquals("com.example.mail", screen.runningPage.apps.get(0).packageName);

		// No usage-access screen here, so the lock asks for the accessibility service.
		AlertDialog request = ShadowAlertDialog.getLatestAlertDialog();
		// Check type 1 with request code 9 is the accessibility check; building the activity from
		// that intent must succeed.
		assertTrue(request.isShowing());
		request.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		ShadowActivity.IntentForResult check = shadow.getNextStartedActivityForResult();
		assertEquals(AllowPermissionCheckActivity.class.getName(), check.intent.getComponent().getClassName());
		assertEquals(1, check.intent.getIntExtra("EXTRA_CHECK_TYPE", -1));
		assertEquals(9, check.requestCode);
		assertNotNull(start(AllowPermissionCheckActivity.class, check.intent));

		// A cancelled result gives the failure toast.
		shadow.receiveResult(check.intent, Activity.RESULT_CANCELED, null);
		assertEquals(app.getString(R.string.the_setting_has_failed), ShadowToast.getTextOfLatestToast());
	}

	/**
	 * With usage access screen present, overlays denied and usage stats ignored, prompts come in
	 * order: usage access, overlay, then runtime storage.
	 */
	@Test
	public void permissionPromptsAskForWhatTheLockStillLacks() {
		ResolveInfo usageScreen = new ResolveInfo();
		usageScreen.activityInfo = new ActivityInfo();
		usageScreen.activityInfo.packageName = "com.android.settings";
		usageScreen.activityInfo.name = "com.android.settings.UsageAccess";
		// Registering an activity for ACTION_USAGE_ACCESS_SETTINGS makes the settings screen
		// resolvable on this device.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), usageScreen);
		ShadowSettings.setCanDrawOverlays(false);
		usageAccess(AppOpsManager.MODE_IGNORED);
		ProtectorActivity screen = openMainScreen();
		ShadowActivity shadow = shadowOf(screen);
		screen.runningPage.rootView.findViewById(R.id.app_list_add_btn).performClick();
		ShadowActivity.IntentForResult select = shadow.getNextStartedActivityForResult();
		shadow.receiveResult(select.intent, Activity.RESULT_OK, new Intent()
				.putExtra("EXTRA_ADDED_LIST", new String[] { "com.example.mail" }).putExtra("EXTRA_TYPE", 1));

		// Usage access comes first where the device has its settings screen.
		ShadowActivity.IntentForResult usage = answerPrompt(shadow);
		// Check type 0 with request code 8; the mode is set to allowed before the result arrives,
		// so the check passes and shows the completed toast.
		assertEquals(0, usage.intent.getIntExtra("EXTRA_CHECK_TYPE", -1));
		assertEquals(8, usage.requestCode);
		usageAccess(AppOpsManager.MODE_ALLOWED);
		shadow.receiveResult(usage.intent, Activity.RESULT_OK, null);
		assertEquals(app.getString(R.string.the_setting_is_completed), ShadowToast.getTextOfLatestToast());

		// Then drawing over other apps.
		ShadowActivity.IntentForResult overlay = answerPrompt(shadow);
		// Check type 2 with request code 12; overlays are allowed before the result arrives.
		assertEquals(2, overlay.intent.getIntExtra("EXTRA_CHECK_TYPE", -1));
		assertEquals(12, overlay.requestCode);
		ShadowSettings.setCanDrawOverlays(true);
		shadow.receiveResult(overlay.intent, Activity.RESULT_OK, null);
		assertEquals(app.getString(R.string.the_setting_is_completed), ShadowToast.getTextOfLatestToast());

		// Last, the runtime permissions the settings need: storage for the wallpaper background.
		AlertDialog runtime = ShadowAlertDialog.getLatestAlertDialog();
		// The runtime prompt has its own icon layout; OK starts PermissionActivity asking only for
		// WRITE_EXTERNAL_STORAGE.
		assertNotNull(runtime.findViewById(R.id.allow_normal_permissions_icon_layout));
		runtime.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent ask = nextStarted();
		assertEquals(PermissionActivity.class.getName(), ask.getComponent().getClassName());
		assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE), Arrays.asList(ask.getStringArrayExtra("EXTRA_PERMISSIONS")));
	}

	/**
	 * Sets the usage-stats app-op mode for this app's uid and package.
	 */
	private void usageAccess(int mode) {
		shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
				.setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, app.getApplicationInfo().uid, app.getPackageName(), mode);
	}

	/** Answers OK to the permission prompt on show; returns the permission screen it opens. */
	private static ShadowActivity.IntentForResult answerPrompt(ShadowActivity shadow) {
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(prompt.isShowing());
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		ShadowActivity.IntentForResult check = shadow.getNextStartedActivityForResult();
		assertEquals(AllowPermissionCheckActivity.class.getName(), check.intent.getComponent().getClassName());
		return check;
	}

	private ProtectorActivity openMainScreen() {
		// The PIN comes first, so the main screen does not act as a first run.
		setMasterPin("1234");
		// The menu is built by an AsyncTask: run it in place. The daily update check is not due.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putLong(app.getString(R.string.pref_key_update_check_time), System.currentTimeMillis()).commit();
		// The extra key is spelled as the app reads it; false opens the main screen without the
		// password screen.
		return start(ProtectorActivity.class, new Intent().putExtra("EXTRA_PASSOWRD_CHECKING", false));
	}

	/**
	 * Reads false when the key is missing, as before the service has ever been switched.
	 */
	private boolean serviceEnabled() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
		return prefs.getBoolean(app.getString(R.string.pref_key_service_enable), false);
	}
}
