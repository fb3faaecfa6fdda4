package app.listeners;

import com.security.protector.applocker.PurchaseCheckService;

import e.a.a.a.e_2;
import e.a.a.a.g_2;

/**
 * Billing connection listener; on setup it checks purchases in the background.
 */
public class BillingListener implements e_2 {
    public final PurchaseCheckService service;
    public BillingListener(PurchaseCheckService service){
        this.service=service;
    }
    @Override
    public void a(g_2 billingResult) {
        PurchaseCheckTask2 task=new PurchaseCheckTask2(this);
        task.execute(new Void[0]);
    }

    @Override
    public void b() {
        // Losing the connection stops the service.
        service.stopSelf();
    }
}
