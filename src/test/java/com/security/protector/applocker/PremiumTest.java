/*
 * Tests premium purchases, ad removal and the rewarded ad-free day while no billing store can be
 * reached. Before each test, AsyncTasks are made to run inline and the user is marked as an ad
 * user, so AdConfig2.resolveAdState starts at 1. Billing callbacks are driven by calling the
 * listener objects directly with BillingResult, SkuDetails and Purchase values built from JSON.
 * Outcomes are read from several places: the purchase_info preference, AdHelper's "adRemoved"
 * flag, the ad state, shown dialogs and toasts, result codes, and the activities started for a
 * result, which the started helper checks by class and request code.
 */
package com.security.protector.applocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.google.android.gms.ads.rewarded.RewardItem;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import app.ads.loader.AdHelper;
import app.ads2.AdConfig2;
import app.listeners.BillingQueryRunnable;
import app.listeners.BillingSetupHandler;
import app.listeners.BillingStateListener;
import app.listeners.PremiumCheckTask2;
import app.listeners.PurchaseUpdateListener;
import app.listeners.RewardEarnedListener;
import app.listeners.UpgradeButtonsHolder;
import app.lockscreen.PurchaseCheckRunnable;
import app.lockscreen.ScreenStateReceiver2;

import com.security.protector.applocker.engine.SAPService;

/** Premium, remove ads and the rewarded ad-free day. There is no store here: the app stays unpaid. */
public class PremiumTest extends AppTest {

	/**
	 * Response code 0 is the billing library's OK code, and this one result is shared by every
	 * callback the tests drive.
	 */
	private static final BillingResult OK = BillingResult.newBuilder().setResponseCode(0).build();

	@Before
	public void adsUser() {
		// Background tasks run at once, on the caller's thread
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// A user who sees ads (state 1), whatever the machine
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putBoolean(app.getString(R.string.pref_key_update_new_ads_user_check), true)
				.putBoolean(app.getString(R.string.pref_key_ads_user), true)
				.putBoolean(app.getString(R.string.pref_key_ads_user_check_from_server), true).commit();
	}

	@Test
	public void removeAdsOffersPremiumOrRewardAndBuysNothingWithoutStore() {
		setMasterPin("1234");
		ProtectorActivity main = start(ProtectorActivity.class, new Intent(app, ProtectorActivity.class));
		((ViewPager) main.findViewById(R.id.app_list_viewpager)).setCurrentItem(0);
		main.findViewById(R.id.settings_tab_title_layout).performClick();
		IntentForResult select = started(main, RemoveAdsSelectActivity.class, 4);
		// The intent that was checked is used to start the real screen, so the extras it receives
		// are the ones the caller set.
		RemoveAdsSelectActivity choices = start(RemoveAdsSelectActivity.class, select.intent);
		choices.findViewById(R.id.remove_ads_select_reward_btn).performClick();
		assertTrue(started(choices, RewardedVideoAdActivity.class, 1).intent.getBooleanExtra("EXTRA_IS_FROM_ACTIVITY", false));
		choices.findViewById(R.id.remove_ads_select_premium_btn).performClick();
		PremiumUpgradeActivity upgrade = start(PremiumUpgradeActivity.class, started(choices, PremiumUpgradeActivity.class, 0).intent);

		// Billing is unavailable: the screen says so, offers no product and closes on OK
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog's whole view tree is flattened to text and searched for the message as a
		// substring.
		assertTrue(texts(shadowOf(dialog).getView()).contains("Billing Service Unavailable"));
		// None of the three product buttons is enabled while no product details have arrived.
		assertFalse(upgrade.lifetimeButton.isEnabled() || upgrade.monthlyButton.isEnabled() || upgrade.annualButton.isEnabled());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(upgrade.isFinishing());
		// Closing the dialog records nothing: purchase_info stays empty, adRemoved stays false,
		// and the ad state stays at 1.
		assertEquals("", purchaseInfo());
		assertFalse(AdHelper.getAdFlag("adRemoved", false));
		assertEquals(1, AdConfig2.getInstance(app).resolveAdState(app));

		// The title bar's remove-ad button opens the premium pages
		main.findViewById(R.id.btn_remove_ad).performClick();
		PremiumUpgradeActivity2 pages = start(PremiumUpgradeActivity2.class, started(main, PremiumUpgradeActivity2.class, 0).intent);
		ViewPager pager = pages.findViewById(R.id.premium_upgrade2_pager);
		// The premium pager has seven pages, and the first page's text must be among the texts of
		// the views attached to it.
		assertEquals(7, pager.getAdapter().getCount());
		assertTrue(texts(pager).contains(app.getString(R.string.purchase_pager_one)));
		pages.findViewById(R.id.premium_upgrade2_upgrade_btn).performClick();
		started(pages, PremiumUpgradeActivity.class, 0);
		pages.findViewById(R.id.premium_upgrade2_back_btn).performClick();
		assertTrue(pages.isFinishing());
	}

	@Test
	public void eachUpgradeButtonBuysItsOwnProduct() throws Exception {
		// Each pass opens a new upgrade screen, delivers details for one product, and then clicks
		// all three buttons.
		String[] skus = {"premium_lifetime", "premium_monthly", "premium_annually"};
		for (int i = 0; i < skus.length; i++) {
			PremiumUpgradeActivity upgrade = start(PremiumUpgradeActivity.class, new Intent(app, PremiumUpgradeActivity.class));
			Button[] buttons = {upgrade.lifetimeButton, upgrade.monthlyButton, upgrade.annualButton};
			// The store's answer to the product query names one product only
			SkuDetails details = new SkuDetails("{\"productId\":\"" + skus[i] + "\",\"type\":\"" + PremiumUpgradeActivity.skuTypeFor(skus[i]) + "\",\"price\":\"$1.99\"}");
			// The details reach the screen through the nested listener objects wrapped around it,
			// the path by which the product query's answer is delivered.
			new PurchaseUpdateListener(new UpgradeButtonsHolder(new BillingQueryRunnable(new PremiumCheckTask2(new BillingStateListener(upgrade)))))
					.onSkuDetailsResponse(OK, Collections.singletonList(details));
			assertTrue(buttons[i].isEnabled());
			assertTrue(buttons[i].getText().toString().endsWith(" $1.99"));
			for (int j = 0; j < buttons.length; j++) {
				// Dialogs are counted before each click. For example, when i is 1, only clicking
				// button 1 adds a dialog, and buttons 0 and 2 leave the count as it was.
				int shown = ShadowDialog.getShownDialogs().size();
				buttons[j].performClick();
				ShadowLooper.idleMainLooper();
				// Only the product's own button starts a purchase, which the missing store answers with an error
				assertEquals(skus[i] + " by button " + j, i == j ? shown + 1 : shown, ShadowDialog.getShownDialogs().size());
			}
		}
	}

	@Test
	public void acknowledgedPurchaseGoesToTheCheckAndOnlyACompletedOneIsRecorded() throws Exception {
		PremiumUpgradeActivity upgrade = start(PremiumUpgradeActivity.class, new Intent(app, PremiumUpgradeActivity.class));
		// The purchase is built from JSON with state 0 and acknowledged false, for this app's own
		// package.
		Purchase bought = purchase(app.getPackageName(), "premium_monthly");
		// Bought, but the store can't be reached to acknowledge it: nothing is recorded
		upgrade.onPurchasesUpdated(OK, Collections.singletonList(bought));
		ShadowLooper.idleMainLooper();
		assertEquals("", purchaseInfo());

		// Acknowledged: the purchase check can't confirm it here, so it is refused with the error
		int shown = ShadowDialog.getShownDialogs().size();
		new BillingSetupHandler(upgrade, bought).onAcknowledgePurchaseResponse(OK);
		ShadowLooper.idleMainLooper();
		assertEquals("", purchaseInfo());
		assertEquals(shown + 2, ShadowDialog.getShownDialogs().size());
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().endsWith("GET_PURCHASE_RESULT_NO_PURCHASE"));
		assertFalse(AdHelper.getAdFlag("adRemoved", false));

		// The test's own call of what a confirmed purchase runs records it
		upgrade.onPurchaseCompleted("subs", true);
		ShadowLooper.idleMainLooper();
		assertEquals("subs", purchaseInfo());
		assertEquals(0, AdConfig2.getInstance(app).resolveAdState(app));
		assertTrue(AdHelper.getAdFlag("adRemoved", false));
		assertEquals(app.getString(R.string.toast_msg_detect_premium_upgade), ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(upgrade).getResultCode());
		assertTrue(upgrade.isFinishing());
	}

	@Test
	public void dailyRecheckClearsPurchaseTheStoreNoLongerReports() {
		// The test starts as a premium user: purchase_info holds "subs" and adRemoved is true.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString(app.getString(R.string.pref_key_purchase_info), "subs").commit();
		AdHelper.saveBoolean("adRemoved", true);
		// The lock service's screen-on check, at most once a day, while the keyguard is off
		SAPService lockService = Robolectric.buildService(SAPService.class).create().get();
		long now = System.currentTimeMillis();
		new PurchaseCheckRunnable(new ScreenStateReceiver2(lockService), now).run();
		assertEquals(now, lockService.lastCheckTime);
		// The check starts PurchaseCheckService, and its intent is reused for each of the runs
		// below.
		Intent check = shadowOf(app).getNextStartedService();
		assertEquals(PurchaseCheckService.class.getName(), check.getComponent().getClassName());
		// The store reports no purchase (here it can't be reached): three checks are let pass
		for (int day = 1; day <= 4; day++) {
			Robolectric.buildService(PurchaseCheckService.class, check).create().startCommand(0, day);
			assertEquals(day < 4 ? "subs" : "", purchaseInfo());
		}
		assertFalse(AdHelper.getAdFlag("adRemoved", false));
		assertEquals(1, AdConfig2.getInstance(app).resolveAdState(app));
	}

	@Test
	public void rewardedVideoGivesAdFreeDay() {
		Intent intent = new Intent(app, RewardedVideoAdActivity.class).putExtra("EXTRA_IS_FROM_ACTIVITY", true);
		// No ad fills here: the user is told so and gets nothing
		RewardedVideoAdActivity video = start(RewardedVideoAdActivity.class, intent);
		// No ad loads, so the first start shows reward_load_error, finishes, and leaves the ad
		// state at 1.
		assertEquals(app.getString(R.string.reward_load_error), ShadowToast.getTextOfLatestToast());
		assertTrue(video.isFinishing());
		assertEquals(1, AdConfig2.getInstance(app).resolveAdState(app));

		// The second start runs with the global automatic-time setting on.
		Settings.Global.putInt(app.getContentResolver(), Settings.Global.AUTO_TIME, 1);
		video = start(RewardedVideoAdActivity.class, intent);
		long before = System.currentTimeMillis();
		// An empty RewardItem is enough here; the reward reaches the screen's callback through
		// RewardEarnedListener.
		new RewardEarnedListener(new RewardedVideoAdActivity.RewardedAdCallback(video)).onUserEarnedReward(new RewardItem() {});
		// The reward time is stored as a string of milliseconds, and it must fall between the time
		// taken before the call and now.
		long stored = Long.parseLong(PreferenceManager.getDefaultSharedPreferences(app).getString(app.getString(R.string.pref_key_reward_ads_time), ""));
		assertTrue(stored >= before && stored <= System.currentTimeMillis());
		assertEquals(Activity.RESULT_OK, shadowOf(video).getResultCode());
		assertEquals(3, AdConfig2.getInstance(app).resolveAdState(app));
		// Clearing the singleton makes getInstance build a new one, so state 3 has to come from
		// what was stored and not from a cached state.
		AdConfig2.instance = null;
		assertEquals(3, AdConfig2.getInstance(app).resolveAdState(app));
	}

	private String purchaseInfo() {
		// An empty string means no purchase is recorded.
		return PreferenceManager.getDefaultSharedPreferences(app).getString(app.getString(R.string.pref_key_purchase_info), "");
	}

	private static Purchase purchase(String packageName, String sku) throws Exception {
		// Purchase parses its JSON in the constructor and can throw, which is why this method
		// declares throws Exception.
		return new Purchase("{\"packageName\":\"" + packageName + "\",\"productId\":\"" + sku + "\",\"purchaseToken\":\"token-" + sku + "\",\"purchaseState\":0,\"acknowledged\":false}", "signature");
	}

	/** The next activity the caller started for a result, checked to be of the given type and request. */
	private static IntentForResult started(Activity caller, Class<? extends Activity> type, int requestCode) {
		// getNextStartedActivityForResult takes the entry off the queue, so each call checks a
		// different start.
		IntentForResult next = shadowOf(caller).getNextStartedActivityForResult();
		assertNotNull(type.getSimpleName() + " is started", next);
		assertEquals(type.getName(), next.intent.getComponent().getClassName());
		assertEquals(requestCode, next.requestCode);
		return next;
	}

	/** The texts shown under the view, one a line. */
	private static String texts(View view) {
		// A TextView gives its text and a newline, a ViewGroup gives its children's texts in child
		// order, and any other view gives "".
		if (view instanceof TextView) return ((TextView) view).getText() + "\n";
		StringBuilder all = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.append(texts(((ViewGroup) view).getChildAt(i)));
		}
		return all.toString();
	}
}
