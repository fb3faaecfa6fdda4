/*
 * Dialog button handler for the premium upgrade screen. It finishes the activity when built with
 * finish set to true and otherwise leaves the activity open.
 */
package app.listeners;

import android.content.DialogInterface;

import com.security.protector.applocker.PremiumUpgradeActivity;

public class PremiumDismissListener implements DialogInterface.OnClickListener {
    public final boolean finishOnClose;
    public final PremiumUpgradeActivity activity;

    public PremiumDismissListener(PremiumUpgradeActivity activity, boolean finish) {
        this.activity = activity;
        this.finishOnClose = finish;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if(finishOnClose)
            activity.finish();
    }
}
