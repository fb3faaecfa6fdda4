package app.listeners;

import android.os.AsyncTask;

import com.android.billingclient.api.Purchase;
import com.security.protector.applocker.PremiumUpgradeActivity;

/**
 * Verifies an acknowledged purchase in the background. Only a purchase that passes the check of
 * PremiumUpgradeActivity.queryPurchaseResult ("inapp" or "subs") is recorded; any other result
 * records nothing and shows the error dialog.
 */
public class PurchaseVerifyTask extends AsyncTask<Void, Void, Void> {
    public final BillingSetupHandler owner;
    public final Purchase purchase;

    public PurchaseVerifyTask(BillingSetupHandler owner, Purchase purchase) {
        this.owner = owner;
        this.purchase = purchase;
    }

    @Override
    public Void doInBackground(Void... params) {
        String result;
        try {
            // Runs off the UI thread. Any exception becomes a fixed error string, which the else
            // branch then shows as the dialog's detail.
            result = PremiumUpgradeActivity.queryPurchaseResult(owner.activity, owner.activity.billingClient);
        } catch (Exception e) {
            result = "GET_PURCHASE_RESULT_PURCHASE_WITH_EXCEPTION";
        }

        // Only these two results record a purchase; every other string, and null, goes to the
        // error dialog.
        if ("inapp".equals(result) || "subs".equals(result)) {
            // The dialog may already be gone; cancel errors are ignored.
            try {
                owner.activity.progressDialog.cancel();
            } catch (Exception e) {
            }
            // Unlike the failure path, this call is not posted to the handler; it runs on the
            // background thread.
            owner.activity.onPurchaseCompleted(result, true);
        } else {
            // false: closing the error dialog leaves the activity open. The raw result string
            // becomes the dialog's detail.
            owner.activity.handler.post(new PurchaseResultRunnable(this, false, result));
        }
        return null;
    }
}
