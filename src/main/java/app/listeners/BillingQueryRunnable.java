package app.listeners;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetailsParams;
import com.security.protector.applocker.PremiumUpgradeActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the billing client for the three premium products, the lifetime one as an in-app product
 * and the monthly and annual ones as subscriptions; PurchaseUpdateListener puts them on the
 * buttons.
 */
public class BillingQueryRunnable implements Runnable {
    public final BillingStateListener owner;

    public BillingQueryRunnable(PremiumCheckTask2 task) {
        this.owner = task.listener;
    }

    @Override
    public void run() {
        PremiumUpgradeActivity activity = owner.activity;
        BillingClient client = activity.billingClient;
        // Without a connection (billing unavailable) there is nothing to offer, so the screen says
        // so and every purchase button stays disabled.
        if (!client.isReady()) {
            try {
                // The dialog may already be gone, so a failed cancel is ignored.
                activity.progressDialog.cancel();
            } catch (Exception e) {
            }
            // No dialog is shown on a finishing activity.
            if (!activity.isFinishing()) {
                activity.showErrorDialog(true, "Billing Service Unavailable");
            }
            return;
        }

        String[] skus = {"premium_lifetime", "premium_monthly", "premium_annually"};
        List<String> inappSkus = new ArrayList<String>();
        List<String> subsSkus = new ArrayList<String>();
        // Each product goes to the query of the type skuTypeFor reports. Anything not "inapp" is
        // queried as a subscription.
        for (String sku : skus) {
            if ("inapp".equals(PremiumUpgradeActivity.skuTypeFor(sku))) {
                inappSkus.add(sku);
            } else {
                subsSkus.add(sku);
            }
        }

        // There are two separate queries, one for each type, each with its own listener. The
        // answers can come in either order.
        client.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(inappSkus).setType("inapp").build(),
                new PurchaseUpdateListener(new UpgradeButtonsHolder(this)));
        client.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(subsSkus).setType("subs").build(),
                new PurchaseUpdateListener(new UpgradeButtonsHolder(this)));
    }
}
