/*
 * Calls the static pass-through check with false off the main thread, clears the service's
 * purchase info, and then stops the service.
 */
package app.listeners;

import android.os.AsyncTask;

import com.security.protector.applocker.PremiumUpgradeActivity;
import com.security.protector.applocker.PurchaseCheckService;

/**
 * Refreshes the purchase state in the background and then stops the service.
 */
public class PurchaseCheckTask extends AsyncTask<Void, Void, Void> {
    public final PurchaseCheckService service;
    public PurchaseCheckTask(PurchaseCheckService service){
        this.service = service;
    }
    @Override
    public Void doInBackground(Void... params) {
        // Errors from either step are dropped. If passThroughFlag throws, clearPurchaseInfo is
        // skipped, and stopSelf sits outside the try so the service still stops.
        try {
            PremiumUpgradeActivity.passThroughFlag(false);
            service.clearPurchaseInfo();
        } catch (Exception e) {
        }
        service.stopSelf();
        return null;
    }
}
