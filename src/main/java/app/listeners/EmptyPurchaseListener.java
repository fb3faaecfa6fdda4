/*
 * Purchase update listener for the purchase check service that ignores every update. The service
 * passed to it is not kept.
 */
package app.listeners;

import com.security.protector.applocker.PurchaseCheckService;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

public class EmptyPurchaseListener implements PurchasesUpdatedListener {
    public EmptyPurchaseListener(PurchaseCheckService service){
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> list) {
    }
}
