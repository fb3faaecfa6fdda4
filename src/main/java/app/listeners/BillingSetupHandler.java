package app.listeners;

import android.app.ProgressDialog;

import com.security.protector.applocker.PremiumUpgradeActivity;
import com.security.protector.applocker.R;

/**
 * Starts purchase verification once billing setup reports success.
 */
public class BillingSetupHandler implements e.a.a.a.b {
    public final PremiumUpgradeActivity activity;
    public final e.a.a.a.h_2 billingClient;

    public BillingSetupHandler(PremiumUpgradeActivity activity, e.a.a.a.h_2 billingClient) {
        this.activity = activity;
        this.billingClient = billingClient;
    }

    @Override
    public void a(e.a.a.a.g_2 result) {
        final int resPon = result.a;
        // Only response code 0 proceeds; any other result is ignored without feedback.
        if (resPon == 0) {
            // The dialog is not cancelable, so it stays until the verify task dismisses it.
            activity.progressDialog = ProgressDialog.show(activity, null,
                    activity.getString(R.string.premium_upgrade_processing), true, false);
            new PurchaseVerifyTask(this, billingClient).execute();
        }
    }
}
