/*
 * Closes the feedback dialog from its cancel button. When a callback is set, it first sends a back
 * press to the host activity, which requires the callback to be a RateCallbackImpl.
 */
package app.feedback;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.rating.config.RateCallback;

public class CancelClickListener implements View.OnClickListener{
    public final RateCallback listener;
    public final AlertDialog  dialog;
    public CancelClickListener(FeedbackSession feedbackSession,RateCallback listener, AlertDialog dialog)
    {
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if(listener != null)
        {
            ((RateCallbackImpl) listener).activity.onBackPressed();
        }

        // The dialog is dismissed whether or not a callback was given.
        dialog.dismiss();

    }
}
