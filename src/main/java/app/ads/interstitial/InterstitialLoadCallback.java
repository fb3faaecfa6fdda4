/*
 * Receives the result of one interstitial load. A loaded ad is stored on the loader and shown at
 * once over the activity it was requested for. A failed load clears the loader's stored ad.
 */
package app.ads.interstitial;

import android.app.Activity;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Shows the interstitial once it has loaded, unless the activity is closing. Without a fill
 * nothing is shown.
 */
public class InterstitialLoadCallback extends InterstitialAdLoadCallback {
    public final InterstitialAdLoader loader;
    public final Activity activity;

    public InterstitialLoadCallback(InterstitialAdLoader loader, Activity activity) {
        this.loader = loader;
        this.activity = activity;
    }

    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        // The ad is stored even when the activity is finishing, so the loader keeps an ad that was
        // never shown.
        loader.interstitialAd = interstitialAd;
        if (!activity.isFinishing()) {
            interstitialAd.show(activity);
        }
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        loader.interstitialAd = null;
    }
}
