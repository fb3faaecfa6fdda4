package app.listeners;

import android.os.AsyncTask;

import com.security.protector.applocker.PremiumUpgradeActivity;

/**
 * Checks the old paid version in the background and shows a failure dialog on error.
 */
public class PremiumCheckTask extends AsyncTask<Void, Void, Void> {
    /**
     * Runs off the UI thread, so UI work after a failure must go through the activity handler.
     */
    public final PremiumUpgradeActivity activity;

    public PremiumCheckTask(PremiumUpgradeActivity progContext) {
        this.activity = progContext;
    }

    @Override
    public Void doInBackground(Void... params) {
        try {
            // Only a confirmed old paid account is recorded; a refused check and any exception,
            // including one from the completion call, lead to the failure dialog.
            if (PremiumUpgradeActivity.passThroughFlag(true)) {
                activity.onPurchaseCompleted("paid", true);
            } else {
                activity.handler.post(new PremiumFailureRunnable(this));
            }
        } catch (Exception e) {
            // Inform the user that something went wrong for old paid version users.
            activity.handler.post(new PremiumFailureRunnable(this));
        }
        return null;
    }
}
