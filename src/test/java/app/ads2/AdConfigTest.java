/*
 * Robolectric tests of AdConfig2's ad states as the assertions read them: 0 after a purchase, 1
 * for a user who sees ads, 2 on the first day after install and 3 while a reward runs. adsUser
 * runs before each test, making async tasks run inline and storing a user who sees ads. Tests then
 * write preferences, clear the AdConfig2.instance singleton so the next getInstance reads them
 * again, and check resolveAdState, adState or the screens. Banner loads and expiry checks run on
 * their own threads, so tests join those threads and idle the main looper before asserting.
 */
package app.ads2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import com.security.ads.funnyads.FunnyAdActivity;
import com.security.protector.applocker.AppTest;
import com.security.protector.applocker.ProtectorActivity;
import com.security.protector.applocker.R;

/** The ad state (ads, no ads, premium, reward) and the banners, interstitial and app wall it gates. */
public class AdConfigTest extends AppTest {

	private static final String FALLBACK = "Go premium to remove ads";
	private static final long HOUR = 3600000L;

	private SharedPreferences prefs;

	@Before
	public void adsUser() {
		// Async tasks now run on the calling thread, so their results exist as soon as each call
		// returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
		// A user who sees ads (state 1), whatever the machine
		prefs.edit().putBoolean(app.getString(R.string.pref_key_update_new_ads_user_check), true)
				.putBoolean(app.getString(R.string.pref_key_ads_user), true)
				.putBoolean(app.getString(R.string.pref_key_ads_user_check_from_server), true).commit();
	}

	@Test
	public void bannersWithoutFillShowFallbackAndAppWallOpens() throws Exception {
		setMasterPin("1234");
		prefs.edit().putString(app.getString(R.string.pref_key_ad_flag_set_list_v3), "rm").commit();
		ProtectorActivity main = start(ProtectorActivity.class, new Intent(app, ProtectorActivity.class));
		loadBanners();
		// Both banners of the sequence were tried, then the fallback took the slot
		assertTrue(main.adView.adSequence.tokens.isEmpty());
		ViewGroup slot = main.findViewById(R.id.ad_frame_layout);
		assertEquals(View.VISIBLE, slot.getVisibility());
		// texts adds one newline per TextView, so this proves the slot holds exactly one text, the
		// fallback.
		assertEquals(FALLBACK + "\n", texts(slot));
		// The interstitial has no fill either: nothing else opens

		View wall = main.findViewById(R.id.btn_app_wall);
		assertEquals(View.VISIBLE, wall.getVisibility());
		assertNull(nextStarted());
		wall.performClick();
		Intent opened = nextStarted();
		assertEquals(FunnyAdActivity.class.getName(), opened.getComponent().getClassName());
		FunnyAdActivity wallScreen = start(FunnyAdActivity.class, opened);
		// The app wall screen loads its own banners and ends on the same fallback.
		loadBanners();
		assertEquals(FALLBACK + "\n", texts(wallScreen.findViewById(R.id.funny_ad_container)));
	}

	@Test
	public void premiumUserSeesNoAds() {
		setMasterPin("1234");
		prefs.edit().putString(app.getString(R.string.pref_key_purchase_info), "inapp").putBoolean("adRemoved", true).commit();
		ProtectorActivity main = start(ProtectorActivity.class, new Intent(app, ProtectorActivity.class));
		// A null adView shows that no banner view was built for the premium user.
		assertEquals(0, AdConfig2.getInstance(app).resolveAdState(app));
		assertNull(main.adView);
		assertEquals(View.GONE, main.findViewById(R.id.ad_frame_layout).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.btn_remove_ad).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.btn_app_wall).getVisibility());
		assertEquals(app.getString(R.string.premium_menu_title), ((TextView) main.findViewById(R.id.settings_tab_title_layout_text)).getText().toString());
		assertFalse(main.findViewById(R.id.settings_tab_title_layout).isClickable());
	}

	@Test
	public void rewardLastsADayAndOnlyWithAutomaticTime() {
		Settings.Global.putInt(app.getContentResolver(), Settings.Global.AUTO_TIME, 1);
		long now = System.currentTimeMillis();
		// A reward an hour old gives 3, one 25 hours old gives 1 and clears the stored time to "",
		// and one an hour in the future also gives 1.
		assertEquals(3, stateWithReward(now - HOUR));
		assertEquals(1, stateWithReward(now - 25 * HOUR));
		assertEquals("", prefs.getString(app.getString(R.string.pref_key_reward_ads_time), null));
		assertEquals(1, stateWithReward(now + HOUR));
		Settings.Global.putInt(app.getContentResolver(), Settings.Global.AUTO_TIME, 0);
		// With automatic time off even a fresh reward gives 1 and is cleared.
		assertEquals(1, stateWithReward(now - HOUR));
		assertEquals("", prefs.getString(app.getString(R.string.pref_key_reward_ads_time), null));

		// A running reward ends at the next check (unlock, main screen) once automatic time is turned off
		Settings.Global.putInt(app.getContentResolver(), Settings.Global.AUTO_TIME, 1);
		assertEquals(3, stateWithReward(System.currentTimeMillis()));
		Settings.Global.putInt(app.getContentResolver(), Settings.Global.AUTO_TIME, 0);
		AdConfig2 config = AdConfig2.getInstance(app);
		// The running state stays 3 until checkAdAfterinstall checks again.
		assertEquals(3, config.resolveAdState(app));
		config.checkAdAfterinstall(app);
		assertEquals(1, config.resolveAdState(app));
	}

	@Test
	public void adFreeFirstDayEndsWithInstallDate() throws Exception {
		long now = System.currentTimeMillis();
		long[] installDates = {now - HOUR, now - 25 * HOUR, now + HOUR};
		// Install an hour ago keeps state 2; install 25 hours ago or an hour ahead ends it with 1,
		// which must also set the ads user flag.
		int[] expected = {2, 1, 1};
		for (int i = 0; i < installDates.length; i++) {
			AdConfig2.instance = null;
			prefs.edit().putLong(app.getString(R.string.pref_key_install_date), installDates[i])
					.putBoolean(app.getString(R.string.pref_key_ads_user), false).commit();
			AdConfig2 config = AdConfig2.getInstance(app);
			config.adState = 2; // not an ads user: no ads on the first day
			config.checkAdAfterinstall(app);
			// Waits for any expiry thread the check started, so adState is final before it is
			// read.
			for (Thread thread : Thread.getAllStackTraces().keySet()) {
				if (thread instanceof AdExpiryThread) thread.join();
			}
			assertEquals("install date " + i, expected[i], config.adState);
			assertEquals(expected[i] == 1, prefs.getBoolean(app.getString(R.string.pref_key_ads_user), false));
		}
	}

	@Test
	public void adSequenceListIsParsed() {
		// Four entries are expected: two "mr", then "x", then "xc".
		List<AdConfig2.AdSequence> list = AdConfig2.getInstance(app).parseAdSequence("mr@2#x#xc@z");
		assertEquals(4, list.size());
		assertEquals("mr", list.get(0).toString());
		assertEquals("mr", list.get(1).toString());
		assertEquals("x", list.get(2).toString());
		assertEquals("xc", list.get(3).toString());
	}

	private int stateWithReward(long time) {
		// Clearing the singleton makes getInstance read the reward time just written.
		AdConfig2.instance = null;
		prefs.edit().putString(app.getString(R.string.pref_key_reward_ads_time), String.valueOf(time)).commit();
		return AdConfig2.getInstance(app).resolveAdState(app);
	}

	/** Lets every banner load of the sequence finish, each on its own thread, then the main looper. */
	private static void loadBanners() throws InterruptedException {
		boolean loading;
		// Each pass joins every banner load thread, then runs the main looper; it repeats until a
		// pass finds no such thread and the looper is idle.
		do {
			loading = false;
			for (Thread thread : Thread.getAllStackTraces().keySet()) {
				if (thread instanceof BannerLoadThread) {
					thread.join();
					loading = true;
				}
			}
			ShadowLooper.idleMainLooper();
		} while (loading || !shadowOf(Looper.getMainLooper()).isIdle());
	}

	/**
	 * Depth-first in child order, one line per TextView.
	 */
	private static String texts(View view) {
		if (view instanceof TextView) return ((TextView) view).getText() + "\n";
		StringBuilder all = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.append(texts(((ViewGroup) view).getChildAt(i)));
		}
		return all.toString();
	}
}
