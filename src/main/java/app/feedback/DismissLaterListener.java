/*
 * Whenever the rating dialog is dismissed, for any reason, this logs step 1 through the callback.
 * With no callback it does nothing.
 */
package app.feedback;

import android.content.DialogInterface;

import app.rating.config.RateCallback;

public class DismissLaterListener implements DialogInterface.OnDismissListener {

    public final RateCallback listener;

    public DismissLaterListener(RateDialog rateDialog, RateCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (listener != null) {
            listener.logStep(1);
        }
    }
}
