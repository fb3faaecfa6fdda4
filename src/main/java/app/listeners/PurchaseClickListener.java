/*
 * Click handler that starts the billing flow for the product details stored as the lifetime
 * button's tag.
 */
package app.listeners;

import android.view.View;

import com.android.billingclient.api.SkuDetails;
import com.security.protector.applocker.PremiumUpgradeActivity;

public class PurchaseClickListener implements View.OnClickListener {
    public final PremiumUpgradeActivity activity;
    public PurchaseClickListener(PremiumUpgradeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        SkuDetails appTag = (SkuDetails) activity.lifetimeButton.getTag();
        // A null tag means no product details are attached, so the click is ignored; any other tag
        // type would fail the cast above.
        if (appTag != null) {
            activity.launchBillingFlow(activity, appTag);
        }
    }
}
