// Stand-in for Google Mobile Ads (not served by the registry): loads no ad and reports "no fill"
// through the callback, on the main thread, so that the caller's own fallback runs.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAd {

	/**
	 * Never loads: only onAdFailedToLoad runs, never onAdLoaded.
	 */
	public static void load(Context context, String adUnitId, AdRequest request, final InterstitialAdLoadCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onAdFailedToLoad(new LoadAdError());
			}
		});
	}

	public abstract void show(Activity activity);
}
