/*
 * Click handler in the premium upgrade activity. The annual button's tag must hold a SkuDetails or
 * null; any other type makes the cast throw ClassCastException.
 */
package app.listeners;

import android.view.View;

import com.security.protector.applocker.PremiumUpgradeActivity;

import com.android.billingclient.api.SkuDetails;

/**
 * Starts the billing flow for the product stored as the annual button's tag.
 */
public class PremiumUpgradeClickListener2 implements View.OnClickListener {
    public final PremiumUpgradeActivity activity;

    public PremiumUpgradeClickListener2(PremiumUpgradeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        SkuDetails tag = (SkuDetails) activity.annualButton.getTag();
        // A null tag means no product details are set on the button, so the click is ignored
        // instead of starting a purchase with no product.
        if (tag == null) {
            return;
        }

        activity.launchBillingFlow(activity, tag);
    }
}
