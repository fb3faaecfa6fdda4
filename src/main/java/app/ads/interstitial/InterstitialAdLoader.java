/*
 * Starts an interstitial load for an activity. The load callback stores the ad on this loader and
 * shows it, or clears the stored ad when loading fails.
 */
package app.ads.interstitial;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;

/**
 * Loads the main screen's interstitial and keeps the one that loaded.
 */
public class InterstitialAdLoader {
    public static final String AD_UNIT_ID = "YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID";

    /**
     * Stays null until a load succeeds, and is null again after a failed load.
     */
    public InterstitialAd interstitialAd;

    public void loadInterstitial(Activity activity) {
        InterstitialAd.load(activity, AD_UNIT_ID, new AdRequest.Builder().build(),
                new InterstitialLoadCallback(this, activity));
    }
}
