/*
 * Rechecks the stored purchase in the background for the service behind a BillingListener, and
 * stops that service when done, whatever the result. A failed server check clears the purchase
 * info at once. A missing purchase clears it only once AdConfig2.pendingState has reached 3. An
 * exception result changes nothing.
 */
package app.listeners;

import android.os.AsyncTask;

import app.ads2.AdConfig2;

import com.security.protector.applocker.PremiumUpgradeActivity;

public class PurchaseCheckTask2 extends AsyncTask<Void,Void,Void>{
    public final  BillingListener listener;
    public PurchaseCheckTask2(BillingListener billingListener) {
        super();
        this.listener = billingListener;

    }
    @Override
    public Void doInBackground(Void[] voids)
    {
       String strGetPurchaseResult = PremiumUpgradeActivity.queryPurchaseResult(this.listener.service,this.listener.service.billingClient);
       if("GET_PURCHASE_RESULT_PURCHASE_WITH_FAIL_SERVER_CHECK".equals(strGetPurchaseResult))
       {
           this.listener.service.clearPurchaseInfo();
       }
       else
       {
           
           if("GET_PURCHASE_RESULT_NO_PURCHASE".equals(strGetPurchaseResult))
           {
               int i = AdConfig2.getInstance(this.listener.service).pendingState;
               // For example, starting from 0, three no-purchase checks raise pendingState to 3,
               // and the fourth clears the purchase info.
               if(i >= 3)
               {
                   this.listener.service.clearPurchaseInfo();
               }
               else
               {
                   // Count one more unsuccessful check
                   AdConfig2 config = AdConfig2.getInstance(this.listener.service);
                   i+=1;
                   config.pendingState = i;
               }
               String abcd=this.listener.service.purchaseInfo;
           }else  if("GET_PURCHASE_RESULT_PURCHASE_WITH_EXCEPTION".equals(strGetPurchaseResult))
                {
                }
       }
       this.listener.service.stopSelf();
        return null;
    }
}
