/*
 * Drives the app's support screens through Robolectric: the FAQ and instructions screens reached
 * from the menus, the update check against a local HTTP server, the permission request and
 * permission check screens, and the share button. Each test starts a real activity and acts on its
 * views or dialogs. It then reads the intent that was started with nextStarted and starts that
 * activity in turn, so control passes from screen to screen the way the app chains them. AsyncTask
 * work runs inline and the main looper is idled by hand, so every assertion sees the posted work
 * already done. The server and its fetch counter are shared fields that only the two update tests
 * fill.
 */
package com.security.protector.applocker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSettings;

import app.faq.FaqCardView;
import app.listeners.MainMenuPage;

import com.security.protector.applocker.preference.ProtectPreferenceActivity;
import com.security.utils.faq.FAQActivity;

/** FAQ, instructions, the update check, the permission screens and sharing. */
public class SupportScreensTest extends AppTest {

	/**
	 * Local version server started by serveVersion. It stays null in tests that never call it, and
	 * stopServer relies on that.
	 */
	private HttpServer server;
	/**
	 * Counts the requests the version server answered, so a test can tell whether a later start
	 * asked the server again.
	 */
	private final AtomicInteger fetches = new AtomicInteger();

	/**
	 * Makes every AsyncTask run on the calling thread, so its work is done by the time the call
	 * that queued it returns, and no test has to wait on a background executor.
	 */
	@Before
	public void runTasksAtOnce() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void stopServer() {
		// A delay of zero frees the port at once. The null check covers tests that never started a
		// server.
		if (server != null) server.stop(0);
	}

	@Test
	public void faqItemOpensExpandableQuestions() {
		ProtectorActivity main = openMain();
		ListView menu = main.findViewById(R.id.main_menu_list_view);
		ListAdapter items = menu.getAdapter();
		// Clicks each menu row whose item carries the info icon id. Non-menu items in the adapter
		// are skipped by the instanceof check.
		for (int i = 0; i < items.getCount(); i++) {
			Object item = items.getItem(i);
			if (item instanceof MainMenuPage.MenuItem && ((MainMenuPage.MenuItem) item).id == R.drawable.ic_sys_app_info) menu.performItemClick(null, i, i);
		}
		// The click only records the intent. The FAQ screen is then started by hand from that
		// intent.
		Intent opened = nextStarted();
		assertEquals(FAQActivity.class.getName(), opened.getComponent().getClassName());
		FAQActivity faq = start(FAQActivity.class, opened);
		// One card is built per question string in the resources.
		assertEquals(app.getResources().getStringArray(R.array.faq_questions).length, faq.cards.size());
		FaqCardView first = faq.cards.get(0), second = faq.cards.get(1);
		// Cards start collapsed.
		assertFalse(first.descriptionPanel.isShown());

		tap(first);
		assertTrue(first.expanded);
		assertTrue(first.descriptionPanel.isShown());
		// An open panel takes the card's stored expanded height as its layout height.
		assertEquals(first.expandedHeight, first.descriptionPanel.getLayoutParams().height);
		// Opening another question closes the first
		tap(second);
		assertTrue(second.expanded);
		assertFalse(first.expanded);
		// A closed card is marked by a layout height of 0, which is why the height is checked and
		// not visibility alone.
		assertEquals(0, first.descriptionPanel.getLayoutParams().height);
		// Tapping the open card again closes it, so no card is left open.
		tap(second);
		assertFalse(second.expanded);
		assertEquals(0, second.descriptionPanel.getLayoutParams().height);
	}

	@Test
	public void instructionsItemOpensWithPrivacyPolicy() {
		ProtectPreferenceActivity settings = start(ProtectPreferenceActivity.class, new Intent(app, ProtectPreferenceActivity.class));
		// The instructions entry is looked up by its preference key rather than by a fixed list
		// position.
		Preference item = settings.findPreference(app.getString(R.string.pref_key_app_direction));
		ListAdapter adapter = settings.getListView().getAdapter();
		// Rows are matched by identity against the adapter's items, so the click lands on
		// whichever position holds that preference.
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) == item) settings.getListView().performItemClick(null, i, i);
		}
		Intent opened = nextStarted();
		assertEquals(InstructionsActivity.class.getName(), opened.getComponent().getClassName());
		InstructionsActivity instructions = start(InstructionsActivity.class, opened);
		instructions.findViewById(R.id.instructions_privacy_policy_btn).performClick();
		Intent policy = nextStarted();
		assertEquals(Intent.ACTION_VIEW, policy.getAction());
		// Only the scheme is checked, so the policy address itself can change without breaking
		// this test.
		assertEquals("https", policy.getData().getScheme());
	}

	@Test
	public void updateCheckOffersOptionalUpdate() throws Exception {
		// With these values the test expects the optional-update notice, not the minimum-version
		// one.
		serveVersion("{\"currentVersion\":2,\"minVersion\":1,\"rewardAds\":1}");
		ProtectorActivity main = openMain();
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.update_available_notice), shadowOf(offer).getMessage().toString());
		// The positive button opens the store page. Idling lets the work posted by the click run.
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("market://details?id=" + app.getPackageName(), nextStarted().getDataString());
		// An optional update leaves the main screen running.
		assertFalse(main.isFinishing());
	}

	@Test
	public void updateBelowMinimumIsForcedAndCheckedOnceADay() throws Exception {
		// The minimum of 2 makes the app show the minimum-version notice, as the next assertion
		// requires.
		serveVersion("{\"currentVersion\":3,\"minVersion\":2,\"rewardAds\":0}");
		ProtectorActivity main = openMain();
		AlertDialog forced = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.min_version_update_notice), shadowOf(forced).getMessage().toString());
		forced.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("market://details?id=" + app.getPackageName(), nextStarted().getDataString());
		// Unlike the optional case, the main screen finishes after sending the user to the store.
		assertTrue(main.isFinishing());
		// The minimum from the server is saved in preferences. This is what lets the next start
		// decide without a request.
		assertEquals(2, PreferenceManager.getDefaultSharedPreferences(app).getInt(app.getString(R.string.pref_key_min_version), 0));

		// The next start is still below the minimum: told so again without asking the server
		openMain();
		// The counter stays at 1, so the second start answered from the saved minimum.
		assertEquals(1, fetches.get());
		assertEquals(app.getString(R.string.min_version_update_notice), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void permissionActivityReportsResultToCaller() {
		List<String> results = new ArrayList<>();
		// Records each callback as a string in arrival order: results.get(0) holds the first
		// answer and get(1) the second.
		PermissionActivity.PermissionHandler.PermissionCallback caller = new PermissionActivity.PermissionHandler.PermissionCallback() {
			@Override
			public void onPermissionsDenied(String[] denied, boolean permanentlyDenied) {
				results.add("denied " + String.join(",", denied));
			}

			@Override
			public void onPermissionsGranted() {
				results.add("granted");
			}
		};
		String[] camera = {android.Manifest.permission.CAMERA};
		// The handler starts PermissionActivity to ask. The test starts that activity from the
		// recorded intent.
		PermissionActivity.PermissionHandler.getInstance(app).requestPermissions(camera, caller, false);
		PermissionActivity asking = start(PermissionActivity.class, nextStarted());
		assertArrayEquals(camera, shadowOf(asking).getLastRequestedPermission().requestedPermissions);
		// The denial is delivered by hand with request code 1, since nothing answers the system
		// request in Robolectric.
		asking.onRequestPermissionsResult(1, camera, new int[]{PackageManager.PERMISSION_DENIED});
		ShadowLooper.idleMainLooper();
		// The asking screen closes after reporting, and the caller heard a denial naming the
		// camera permission.
		assertTrue(asking.isFinishing());
		assertEquals("denied " + camera[0], results.get(0));

		// The denied-permissions dialog leads to the app's settings page
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		PermissionActivity.PermissionHandler.showPermissionDialog(host, camera);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent page = nextStarted();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, page.getAction());
		assertEquals("package:" + app.getPackageName(), page.getDataString());

		// Once granted, the caller hears so without a new request
		while (nextStarted() != null);
		shadowOf(app).grantPermissions(camera);
		PermissionActivity.PermissionHandler.getInstance(app).requestPermissions(camera, caller, false);
		// With the permission already held, no activity starts. The callback comes straight from
		// requestPermissions.
		assertNull(nextStarted());
		assertEquals("granted", results.get(1));
	}

	@Test
	public void permissionCheckPollsUntilGranted() throws Exception {
		AppOpsManager appOps = app.getSystemService(AppOpsManager.class);
		int uid = app.getApplicationInfo().uid;
		// Usage access starts refused through its app-op mode for this uid and package.
		shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, uid, app.getPackageName(), AppOpsManager.MODE_IGNORED);
		// The type number picks which permission is checked. Each pairing is the one the settings
		// action asserted next to it shows.
		ActivityController<AllowPermissionCheckActivity> check = checkScreen(0);
		assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, nextStarted().getAction());
		// Two seconds of polling while access is still refused bring the screen back zero times.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertNull(nextStarted());
		shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
		// Once the app-op is allowed, the next poll notices it.
		assertOkAfterPoll(check);

		check = checkScreen(2);
		assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, nextStarted().getAction());
		// The overlay grant is made through the shadowed settings.
		ShadowSettings.setCanDrawOverlays(true);
		assertOkAfterPoll(check);

		check = checkScreen(3);
		assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, nextStarted().getAction());
		// The notification-listener grant is a secure setting whose value names a component in
		// this package.
		Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", app.getPackageName() + "/.NotificationListener");
		assertOkAfterPoll(check);
	}

	@Test
	public void accessibilityCheckShowsIndicationAndCancelsWhenNotEnabled() {
		ActivityController<AllowPermissionCheckActivity> check = checkScreen(1);
		assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, nextStarted().getAction());
		// After 600 ms on the looper, the indication screen is started over the accessibility
		// settings page.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		Intent indication = nextStarted();
		assertEquals(AccessibilityIndicationActivity.class.getName(), indication.getComponent().getClassName());
		AccessibilityIndicationActivity guide = start(AccessibilityIndicationActivity.class, indication);
		guide.findViewById(R.id.accessibility_indication_ok_btn).performClick();
		assertTrue(guide.isFinishing());
		// Back from the settings page without the service turned on
		check.pause().stop().restart().start().resume();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(check.get()).getResultCode());
		assertTrue(check.get().isFinishing());
	}

	@Test
	public void shareButtonSendsShareIntent() {
		ProtectorActivity main = openMain();
		main.findViewById(R.id.app_share_btn).performClick();
		Intent chooser = nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(app.getString(R.string.protector_share_text), share.getStringExtra(Intent.EXTRA_TEXT));
	}

	/**
	 * Sets PIN 1234, starts the main screen, selects the first page and idles, so that posted work
	 * such as the update dialog is in place before the caller looks.
	 */
	private ProtectorActivity openMain() {
		setMasterPin("1234");
		ProtectorActivity main = start(ProtectorActivity.class, new Intent(app, ProtectorActivity.class));
		((ViewPager) main.findViewById(R.id.app_list_viewpager)).setCurrentItem(0);
		ShadowLooper.idleMainLooper();
		return main;
	}

	/** Serves the version file on this machine and points the app's update address at it. */
	private void serveVersion(String json) throws Exception {
		// Port 0 takes any free port on the loopback address, which is read back below to build
		// the address. A backlog of 0 uses the system default.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/versionInfo.vs", exchange -> {
			// Counted before the reply is written, so every request is counted whatever the app
			// does with the answer.
			fetches.incrementAndGet();
			byte[] body = json.getBytes(StandardCharsets.UTF_8);
			// Status 200 with the exact body length, so the reply goes out with a fixed
			// Content-Length.
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		String address = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/versionInfo.vs";
		// commit rather than apply writes the address synchronously, so it is stored before the
		// app reads it on the next start.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString(app.getString(R.string.pref_key_update_check_url), address).commit();
	}

	private ActivityController<AllowPermissionCheckActivity> checkScreen(int type) {
		// setup takes the screen through create, start and resume, and by then it has started the
		// settings page intent that callers read with nextStarted.
		ActivityController<AllowPermissionCheckActivity> check = Robolectric.buildActivity(AllowPermissionCheckActivity.class, AllowPermissionCheckActivity.createIntent(app, type)).setup();
		// The settings page now covers it
		check.pause().stop();
		return check;
	}

	/** The poll notices the grant and brings the check screen back, which returns OK. */
	private void assertOkAfterPoll(ActivityController<AllowPermissionCheckActivity> check) {
		// 250 ms of looper time lets the poll run once the grant is in place.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
		Intent back = nextStarted();
		// The poll reopens the screen with this flag set. Delivering it through newIntent makes
		// the screen set RESULT_OK and finish.
		assertTrue(back.getBooleanExtra("EXTRA_CLOSE_ACTIVITY", false));
		check.newIntent(back);
		assertEquals(Activity.RESULT_OK, shadowOf(check.get()).getResultCode());
		assertTrue(check.get().isFinishing());
	}

	private static void tap(FaqCardView card) {
		card.findViewById(R.id.expandableTitlePanel).performClick();
		// Idles 400 ms of looper time so the card's expand or collapse animation has run before
		// its state is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
	}
}
