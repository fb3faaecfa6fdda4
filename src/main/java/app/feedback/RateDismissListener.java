/*
 * Dismissing the feedback dialog, whether by cancel, by submit or otherwise, logs step 3 through
 * the callback when one is set.
 */
package app.feedback;

import android.content.DialogInterface;

import app.rating.config.RateCallback;

public class RateDismissListener implements DialogInterface.OnDismissListener{
    public final RateCallback listener;
    public RateDismissListener(FeedbackSession feedbackSession,RateCallback listener)
    {
        this.listener = listener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if(listener != null)
            listener.logStep(3);

    }
}
