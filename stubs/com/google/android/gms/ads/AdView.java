// Stand-in for Google Mobile Ads (not served by the registry): a banner view that never shows an ad;
// loadAd reports "no fill" to its listener, on the main thread, so that the caller's own fallback runs.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

	private AdListener adListener;

	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize adSize) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		adListener = listener;
	}

	/**
	 * Always reports failure; onAdLoaded never runs, unlike the real banner.
	 */
	public void loadAd(AdRequest request) {
		final AdListener listener = adListener;
		if (listener == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onAdFailedToLoad(new LoadAdError());
			}
		});
	}

	public void pause() {
	}

	public void destroy() {
		removeAllViews();
	}
}
