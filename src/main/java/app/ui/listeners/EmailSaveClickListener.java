/*
 * Saves the address typed in the recipient dialog, but only once it passes validation. The text is
 * trimmed first. An invalid address shows a toast and leaves the dialog open for correction. A
 * valid one is committed to preferences, shown in the activity's summary text view, and only then
 * is the dialog dismissed.
 */
package app.ui.listeners;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.security.protector.applocker.R;

import app.lockscreen.ViewUtils;

public class EmailSaveClickListener implements View.OnClickListener {
    public final EmailRecipientClickListener host;

    public final EditText input;

    public final AlertDialog dialog;

    public EmailSaveClickListener(
            final EmailRecipientClickListener host,
            final EditText input,
            final AlertDialog dialog) {
        this.host = host;
        this.input = input;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        String text = input.getText().toString().trim();
        if (!ViewUtils.isValidEmail(text)) {
            Toast.makeText(host.activity, R.string.toast_msg_invalid_email,
                    Toast.LENGTH_LONG).show();
        } else {
            // save it
            host.activity.prefs.edit().putString(host.activity.getString(R.string.pref_key_observer_auto_log_sending_email_recipient), text).commit();
            // set summary
            TextView emailTv = (TextView) host.activity.findViewById(R.id.observer_auto_log_sending_email_recipient_summary_text);
            // The summary view is made visible explicitly, so it shows even if it was hidden
            // before.
            emailTv.setVisibility(View.VISIBLE);
            emailTv.setText(text);
            // dismiss dialog
            dialog.dismiss();
        }
    }
}
