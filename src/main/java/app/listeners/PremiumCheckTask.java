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
            PremiumUpgradeActivity.passThroughFlag(true);
            // Any exception here, including one from the completion call, leads to the failure
            // dialog.
            activity.onPurchaseCompleted("paid", true);
        } catch (Exception e) {
            // Inform the user that something went wrong for old paid version users.
            activity.handler.post(new PremiumFailureRunnable(this));
        }
        return null;
    }
}
