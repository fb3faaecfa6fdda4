package app.listeners;

import android.util.Log;

import com.security.protector.applocker.PremiumUpgradeActivity;

/**
 * Reacts to billing connection setup and disconnection.
 */
public class BillingStateListener implements e.a.a.a.e_2 {
    public final PremiumUpgradeActivity activity;

    public BillingStateListener(PremiumUpgradeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(e.a.a.a.g_2 result) {
        Log.e("jdoepurches", "BillingClientStateListener1");
        // Runs the premium check regardless of the setup result code.
        new PremiumCheckTask2(this).execute();
    }

    @Override
    public void b() {
        Log.e("jdoepurches", "BillingClientStateListener2");
        // Skips the error dialog when the activity is closing, since showing it then would fail.
        if (!activity.isFinishing()) {
            Log.e("jdoepurches", "BillingClientStateListener3");
            activity.showErrorDialog(true, "Billing Service Disconnected");
        }
    }
}
