/*
 * Fills the premium upgrade screen from a billing query result. For each returned product whose id
 * matches one of three known ids, the matching button is shown, enabled and labeled with its
 * localized price, and its SkuDetails is stored as the button's tag. The progress dialog is
 * cancelled afterwards whether or not the query succeeded.
 */
package app.listeners;

import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.security.protector.applocker.R;

import java.util.List;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

public class PurchaseUpdateListener implements SkuDetailsResponseListener {

    public final UpgradeButtonsHolder holder;

    public PurchaseUpdateListener(UpgradeButtonsHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> purchases) {
        // Response code 0 is BillingResponseCode.OK. On any other code, or on a null list, no
        // button is touched, so the buttons keep their earlier state.
        if (billingResult.getResponseCode() == 0 && purchases != null) {
            Log.e("alexpurches", "premium_1");
            for (SkuDetails purchase : purchases) {
                Log.e("alexpurches", "premium_2");
                String sku = purchase.getSku();
                String price = purchase.getPrice();
                Button button;
                if ("premium_lifetime".equals(sku)) {
                    this.holder.host.owner.activity.lifetimeButton.setVisibility(View.VISIBLE);
                    this.holder.host.owner.activity.lifetimeButton.setEnabled(true);
                    // The label is the localized prefix, a space, then the price string as the
                    // billing library formats it.
                    this.holder.host.owner.activity.lifetimeButton.setText(this.holder.host.owner.activity.getString(R.string.premium_upgrade_lifetime_btn_text) + " " + price);
                    button = this.holder.host.owner.activity.lifetimeButton;
                } else if ("premium_monthly".equals(sku)) {
                    this.holder.host.owner.activity.monthlyButton.setVisibility(View.VISIBLE);
                    this.holder.host.owner.activity.monthlyButton.setEnabled(true);
                    this.holder.host.owner.activity.monthlyButton.setText(this.holder.host.owner.activity.getString(R.string.premium_upgrade_monthly_btn_text) + " " + price);
                    button = this.holder.host.owner.activity.monthlyButton;
                } else if ("premium_annually".equals(sku)) {
                    this.holder.host.owner.activity.annualButton.setVisibility(View.VISIBLE);
                    this.holder.host.owner.activity.annualButton.setEnabled(true);
                    this.holder.host.owner.activity.annualButton.setText(this.holder.host.owner.activity.getString(R.string.premium_upgrade_annually_btn_text) + " " + price);
                    button = this.holder.host.owner.activity.annualButton;
                } else {
                    // Product ids other than the three known ones are skipped, so no tag is set
                    // for them.
                    continue;
                }
                button.setTag(purchase);
            }
        }
        // Any exception from cancelling is swallowed so the callback returns normally.
        try {
            Log.e("alexpurches", "premium_3");
            this.holder.host.owner.activity.progressDialog.cancel();
        } catch (Exception e) {
        }
    }
}
