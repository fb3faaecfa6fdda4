/*
 * Runs one banner load. The thread itself only builds the ad request, then posts creating and
 * loading the view to the loader's handler, so the AdView is made on that handler's thread. The
 * loader's destroyed flag is checked before the view is created and again when the banner arrives.
 * A loaded banner reaches the listener only while the loader is alive. A failed one is always
 * destroyed and reported as failed.
 */
package app.ads2;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

/**
 * Loads one banner of the loader's sequence and tells the request listener how it ended. The view
 * is made and loaded on the loader's handler thread.
 */
public class BannerLoadThread extends Thread {
    public static final String AD_UNIT_ID = "YOUR_ADMOB_BANNER_AD_UNIT_ID";

    public final AdConfig2.AdBannerLoader loader;
    public final Context context;
    public final AdSize adSize;
    public final AdConfig2.AdBannerLoader.AdRequestListener listener;

    public BannerLoadThread(AdConfig2.AdBannerLoader loader, Context context, AdSize adSize,
                            AdConfig2.AdBannerLoader.AdRequestListener listener) {
        super();

        this.loader = loader;
        this.context = context;
        this.adSize = adSize;
        this.listener = listener;
    }

    @Override
    public void run() {
        final AdRequest request = new AdRequest.Builder().build();

        loader.handler.post(new Runnable() {
            @Override
            public void run() {
                // A loader that was destroyed before this post runs gets no view and no listener
                // call.
                if (loader.destroyed) {
                    return;
                }

                final AdView adView = new AdView(context);
                adView.setAdSize(adSize);
                adView.setAdUnitId(AD_UNIT_ID);
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        // A banner that arrives after the loader was destroyed is dropped
                        if (loader.destroyed) {
                            loader.destroyAdView(adView);
                        } else {
                            listener.onAdLoaded(adView);
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // The listener only hears of the failure. The failed view is destroyed and
                        // not passed on.
                        loader.destroyAdView(adView);
                        listener.onAdFailed();
                    }
                });
                adView.loadAd(request);
            }
        });
    }
}
