/*
 * Submits the low-rating feedback. It collects the ticked reasons and opens a mail composer with
 * the app name as subject. It then calls AdHelper.setRated with true and AdHelper.finishRating,
 * and finally closes the dialog.
 */
package app.feedback;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.rating.config.RateCallback;

import com.security.protector.applocker.R;

import app.ads.loader.AdHelper;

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
        // Without a callback nothing is sent or recorded, but the dialog still closes. The
        // callback must be a RateCallbackImpl.
        if(listener != null) {
            RateCallbackImpl callback = (RateCallbackImpl) listener;
            // The feedback mail carries the ticked reasons, one a line
            StringBuilder reasons = new StringBuilder();
            // For example, with boxes 2 and 4 ticked, the body is "- " plus box 2's text and a
            // newline, then the same for box 4. With none ticked, the body is empty.
            for (CheckBox checkBox : new CheckBox[]{checkBox1, checkBox2, checkBox3, checkBox4, checkBox5}) {
                if (checkBox.isChecked()) {
                    reasons.append("- ").append(checkBox.getText()).append("\n");
                }
            }
            try {
                // ACTION_SENDTO with a bare mailto: URI limits the choice to mail apps. If none is
                // found, a long toast is shown instead, and the AdHelper calls below still run.
                Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
                sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@devstudio.example"});
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, callback.activity.getString(R.string.app_name));
                sendIntent.putExtra(Intent.EXTRA_TEXT, reasons.toString());
                callback.activity.startActivity(sendIntent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(callback.activity, R.string.toast_msg_app_no_found, Toast.LENGTH_LONG).show();
            }
            AdHelper.setRated(callback.activity,true);
            AdHelper.finishRating(callback.activity);

        }

        dialog.dismiss();
    }
}
