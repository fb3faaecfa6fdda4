package com.security.protector.applocker;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import app.ads2.AdConfig2;
import app.listeners.RewardAdCallback;
import app.listeners.RewardEarnedListener;
import app.lockscreen.ViewUtils;

/**
 * Loads a rewarded video and shows it; a watched video gives a day without ads (ad state 3, see
 * AdConfig2). Opened from the remove-ads choices and from the lock screen.
 */
public class RewardedVideoAdActivity extends Activity {
	public static final String AD_UNIT_ID = "YOUR_ADMOB_REWARDED_AD_UNIT_ID";

	public RewardedAd rewardedAd;
	public ProgressDialog progressDialog;

	public static class RewardedAdCallback extends RewardedAdLoadCallback {
		public final RewardedVideoAdActivity host;

		public RewardedAdCallback(RewardedVideoAdActivity host) {
			this.host = host;
		}

		@Override
		public void onAdLoaded(RewardedAd ad) {
			host.rewardedAd = ad;
			try {
				// progressDialog is null when showing it failed in onCreate; the catch covers that
				// as well as a dialog already gone.
				host.progressDialog.cancel();
			} catch (Exception e) {
			}
			// The load can end after the user has left; the ad is then kept but not shown.
			if (host.isFinishing()) {
				return;
			}
			ad.setFullScreenContentCallback(new RewardAdCallback(this));
			ad.show(host, new RewardEarnedListener(this));
		}

		@Override
		public void onAdFailedToLoad(LoadAdError loadAdError) {
			host.rewardedAd = null;
			try {
				host.progressDialog.cancel();
			} catch (Exception e) {
			}
			ViewUtils.showToast(host, R.string.reward_load_error);
			// Finishing without setResult leaves RESULT_CANCELED, so the caller grants nothing.
			host.finish();
		}
	}

	/**
	 * Called once the user has watched the video: stores the reward time, and where ads are shown
	 * (state 1) the ad-free state 3 starts at once (a running one starts again). AdConfig2 drops it again after a day, or when
	 * automatic time is off.
	 */
	public void grantReward() {
		long now = System.currentTimeMillis();
		PreferenceManager.getDefaultSharedPreferences(this).edit().putString(getString(R.string.pref_key_reward_ads_time), String.valueOf(now)).commit();
		AdConfig2 config = AdConfig2.getInstance(this);
		int state = config.resolveAdState(this);
		// The reward time above is saved in any case; only the ad-free state waits for a state of
		// 1 or 3 and a clock that AdConfig2 accepts.
		if ((state == 1 || state == 3) && !config.isClockUnreliable(this, now)) {
			config.rewardTime = now;
			config.adState = 3;
		}
		// RESULT_OK follows any watched video, whether or not state 3 was set.
		setResult(RESULT_OK);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// Not cancelable, so the wait cannot be dismissed while the ad loads; if the dialog
			// fails, loading still starts.
			progressDialog = ProgressDialog.show(this, null, getString(R.string.please_wait), true, false);
		} catch (Throwable e) {
		}
		RewardedAd.load(this, AD_UNIT_ID, new AdRequest.Builder().build(), new RewardedAdCallback(this));
	}

	@Override
	public void onDestroy() {
		try {
			progressDialog.dismiss();
		} catch (Exception e) {
		}
		super.onDestroy();
	}
}
