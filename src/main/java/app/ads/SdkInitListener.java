/*
 * Receives the ad SDK's initialization-finished callback and only writes a debug log entry.
 */
package app.ads;

import android.util.Log;

import com.mopub.common.SdkInitializationListener;

public final class SdkInitListener implements SdkInitializationListener {
    @Override
    public void onInitializationFinished() {
        Log.d("jdoe_ads", "SDK initialized.");
    }
}
