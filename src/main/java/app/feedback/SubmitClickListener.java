package app.feedback;

import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;

import app.rating.config.RateCallback;

import app.ads.loader.AdHelper;

/**
 * Submit button on the feedback dialog.
 */
public class SubmitClickListener implements View.OnClickListener{
    public final RateCallback listener;
    public final CheckBox checkBox1;
    public final CheckBox checkBox2;
    public final CheckBox checkBox3;
    public final CheckBox checkBox4;
    public final CheckBox checkBox5;
    public final AlertDialog dialog;
    public SubmitClickListener(FeedbackSession feedbackSession,RateCallback listener, CheckBox checkBox1, CheckBox
        checkBox2, CheckBox checkBox3, CheckBox checkBox4, CheckBox checkBox5, AlertDialog dialog)
    {
        this.listener = listener;
        this.checkBox1 = checkBox1;
        this.checkBox2 = checkBox2;
        this.checkBox3 = checkBox3;
        this.checkBox4 = checkBox4;
        this.checkBox5 = checkBox5;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // With a null listener, the dialog is still dismissed.
        if(listener != null) {
            RateCallbackImpl callback = (RateCallbackImpl) listener;
            // Both branches make the same calls, so which boxes are checked has no effect yet.
            if(checkBox1.isChecked() || checkBox2.isChecked() || checkBox3.isChecked() ||
                checkBox4.isChecked() || checkBox5.isChecked())
            {
                AdHelper.setRated(callback.activity,true);
                AdHelper.finishRating(callback.activity);
            }
            else
            {
                AdHelper.setRated(callback.activity,true);
                AdHelper.finishRating(callback.activity);
            }

        }

        // Dismissing triggers RateDismissListener, which logs step 3.
        dialog.dismiss();
    }
}
