package app.listeners;

import android.app.ProgressDialog;

import com.security.protector.applocker.R;

/**
 * Shows the upgrade screen's progress dialog while the purchase check and the product query run.
 */
public class PremiumProgressRunnable implements Runnable {
    public final PremiumCheckTask2 task;

    public PremiumProgressRunnable(PremiumCheckTask2 task) {
        this.task = task;
    }

    @Override
    public void run() {
        // The dialog is closed once the product query has answered (PurchaseUpdateListener).
        try {
            // Stored on the activity so other code can cancel it; indeterminate, and not
            // cancelable by the user. If the show throws, no dialog is stored and the error is
            // ignored.
            task.listener.activity.progressDialog = ProgressDialog.show(task.listener.activity, null,
                    task.listener.activity.getString(R.string.please_wait), true, false);
        } catch (Throwable e) {
        }
    }
}
