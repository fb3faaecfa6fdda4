package app.listeners;

import android.app.AlertDialog;

import com.security.protector.applocker.R;

/**
 * Runs on the UI thread when a purchase could not be verified: closes the progress dialog and
 * tells the user, with the check's result.
 */
public class PurchaseResultRunnable implements Runnable {
    public final PurchaseVerifyTask task;
    /**
     * Passed to FinishOnDismissListener with the OK button; false keeps the activity open after
     * the dialog closes.
     */
    public final boolean finishOnClose;
    public final String message;

    public PurchaseResultRunnable(PurchaseVerifyTask task, boolean finishOnClose, String message) {
        this.task = task;
        this.finishOnClose = finishOnClose;
        this.message = message;
    }

    @Override
    public void run() {
        // The progress dialog may be null or already gone, so cancel errors are ignored.
        try {
            task.owner.activity.progressDialog.cancel();
        } catch (Exception e) {
        }
        // No dialog is built for a finishing activity, since showing a dialog on a window that is
        // going away can throw.
        if (task.owner.activity.isFinishing()) {
            return;
        }
        // Not cancelable, so only OK closes it. A non-null message is added after a blank line;
        // null adds nothing.
        new AlertDialog.Builder(task.owner.activity)
                .setTitle(R.string.dialog_notifications)
                .setMessage(task.owner.activity.getString(R.string.premium_upgrade_error_msg)
                        + (message != null ? "\n\n" + message : ""))
                .setPositiveButton(R.string.dialog_ok, new FinishOnDismissListener(this, finishOnClose))
                .setCancelable(false)
                .show();
    }
}
