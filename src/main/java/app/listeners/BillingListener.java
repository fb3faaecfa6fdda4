/*
 * Reacts to the billing client's connection state for the purchase check service. Finished setup
 * starts a background purchase check, and a disconnect stops the service.
 */
package app.listeners;

import com.security.protector.applocker.PurchaseCheckService;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;

public class BillingListener implements BillingClientStateListener {
    public final PurchaseCheckService service;
    public BillingListener(PurchaseCheckService service){
        this.service=service;
    }
    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        // The task starts whatever response code the setup result carries.
        PurchaseCheckTask2 task=new PurchaseCheckTask2(this);
        task.execute(new Void[0]);
    }

    @Override
    public void onBillingServiceDisconnected() {
        service.stopSelf();
    }
}
