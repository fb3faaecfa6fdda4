/*
 * Reacts to the billing library's acknowledgement of a purchase. On success it shows a
 * non-cancelable progress dialog, stored on the upgrade activity, and starts PurchaseVerifyTask
 * for that purchase.
 */
package app.listeners;

import android.app.ProgressDialog;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.security.protector.applocker.PremiumUpgradeActivity;
import com.security.protector.applocker.R;

public class BillingSetupHandler implements AcknowledgePurchaseResponseListener {
    public final PremiumUpgradeActivity activity;
    /**
     * Holds the Purchase that was acknowledged; it is handed on to PurchaseVerifyTask.
     */
    public final Purchase billingClient;

    public BillingSetupHandler(PremiumUpgradeActivity activity, Purchase billingClient) {
        this.activity = activity;
        this.billingClient = billingClient;
    }

    @Override
    public void onAcknowledgePurchaseResponse(BillingResult result) {
        final int resPon = result.getResponseCode();
        // 0 is the billing library's OK response code; any other code does nothing here, so no
        // dialog or verification follows.
        if (resPon == 0) {
            activity.progressDialog = ProgressDialog.show(activity, null,
                    activity.getString(R.string.premium_upgrade_processing), true, false);
            new PurchaseVerifyTask(this, billingClient).execute();
        }
    }
}
