/*
 * Runs a purchase query off the main thread for the activity behind a BillingStateListener. It
 * does nothing if the activity is finishing or has no billing client. Otherwise it posts a
 * PremiumProgressRunnable to the activity's handler and runs the query. A subscription or in-app
 * result is reported through onPurchaseCompleted; any other result posts a BillingQueryRunnable.
 */
package app.listeners;

import android.os.AsyncTask;
import android.util.Log;

import com.security.protector.applocker.PremiumUpgradeActivity;

public class PremiumCheckTask2 extends AsyncTask<Void,Void,Void>{
    public final  BillingStateListener listener;

    public PremiumCheckTask2(BillingStateListener billingStateListener) {
        super();
        this.listener = billingStateListener;
    }

    @Override
    public Void doInBackground(Void[] voids) {
        if (!this.listener.activity.isFinishing()  && this.listener.activity.billingClient != null) {

            this.listener.activity.handler.post(new PremiumProgressRunnable(this));
            String strGetPurchaseResult = PremiumUpgradeActivity.queryPurchaseResult(this.listener.activity,this.listener.activity.billingClient);
            if ("subs".equals(strGetPurchaseResult) || "inapp".equals(strGetPurchaseResult)) {

                Log.e("devonpurches","doInBackground1");
                this.listener.activity.onPurchaseCompleted(strGetPurchaseResult, true);

            }else {

                Log.e("devonpurches","doInBackground2");
                this.listener.activity.handler.post(new BillingQueryRunnable(this));

            }
        }
        return null;
    }
}
