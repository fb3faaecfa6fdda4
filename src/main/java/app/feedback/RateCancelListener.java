/*
 * Cancelling the rating dialog sends a back press to the host activity when a callback is set,
 * then dismisses the dialog. The callback must be a RateCallbackImpl.
 */
package app.feedback;

import android.content.DialogInterface;

import app.rating.config.RateCallback;

public class RateCancelListener implements DialogInterface.OnCancelListener {

    public final RateCallback listener;

    public RateCancelListener(RateDialog rateDialog, RateCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (listener != null) {
            ((RateCallbackImpl) listener).activity.onBackPressed();
        }
        dialog.dismiss();
    }
}
