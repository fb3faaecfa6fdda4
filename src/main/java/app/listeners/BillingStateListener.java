/*
 * Tracks the billing client connection for the premium upgrade screen. A finished setup starts
 * PremiumCheckTask2, and a lost connection shows an error dialog.
 */
package app.listeners;

import android.util.Log;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.security.protector.applocker.PremiumUpgradeActivity;

public class BillingStateListener implements BillingClientStateListener {
    public final PremiumUpgradeActivity activity;

    public BillingStateListener(PremiumUpgradeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBillingSetupFinished(BillingResult result) {
        Log.e("jdoepurches", "BillingClientStateListener1");
        // Runs for every setup result, because the response code is not checked here.
        new PremiumCheckTask2(this).execute();
    }

    @Override
    public void onBillingServiceDisconnected() {
        Log.e("jdoepurches", "BillingClientStateListener2");
        // Skipped while the activity is finishing, so no dialog is shown on a closing window.
        if (!activity.isFinishing()) {
            Log.e("jdoepurches", "BillingClientStateListener3");
            activity.showErrorDialog(true, "Billing Service Disconnected");
        }
    }
}
