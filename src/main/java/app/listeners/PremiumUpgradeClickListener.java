package app.listeners;

import android.view.View;

import com.security.protector.applocker.PremiumUpgradeActivity;

import com.android.billingclient.api.SkuDetails;

public class PremiumUpgradeClickListener implements View.OnClickListener {
    public final PremiumUpgradeActivity activity;

    public PremiumUpgradeClickListener(PremiumUpgradeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The button's tag holds the product to purchase; before it is set, taps do nothing.
        SkuDetails tag = (SkuDetails)this.activity.buyButton.getTag();
        if(tag != null) {
            this.activity.launchBillingFlow(this.activity, tag);
        }
    }
}
