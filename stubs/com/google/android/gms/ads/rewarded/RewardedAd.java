// Stand-in for Google Mobile Ads (not served by the registry): loads no rewarded ad and reports
// "no fill" through the callback, on the main thread, so that the caller's own fallback runs.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public abstract class RewardedAd {

	/**
	 * Never loads: only onAdFailedToLoad runs, never onAdLoaded.
	 */
	public static void load(Context context, String adUnitId, AdRequest request, final RewardedAdLoadCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onAdFailedToLoad(new LoadAdError());
			}
		});
	}

	public abstract void setFullScreenContentCallback(FullScreenContentCallback callback);

	public abstract void show(Activity activity, OnUserEarnedRewardListener listener);
}
