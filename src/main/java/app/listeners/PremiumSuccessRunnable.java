/*
 * Confirms a detected premium upgrade: it shows a toast, sets RESULT_OK and finishes the upgrade
 * activity.
 */
package app.listeners;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.security.protector.applocker.PremiumUpgradeActivity;
import com.security.protector.applocker.R;

public class PremiumSuccessRunnable implements Runnable {
    public final PremiumUpgradeActivity activity;
    public PremiumSuccessRunnable(PremiumUpgradeActivity activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
        Log.e("demopurches","doInBackground7");
        Toast.makeText(activity, R.string.toast_msg_detect_premium_upgade, Toast.LENGTH_LONG).show();
        // RESULT_OK is set before finish so that the result is delivered to the caller.
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
