/*
 * Starts the email send from the lock initialisation screen. It disables the send button so
 * repeated taps start no more tasks while it stays disabled, shows an indeterminate progress
 * dialog kept in the activity's progressDialog field, and then launches EmailAccountTask to do the
 * work off the main thread.
 */
package app.listeners;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;

import com.security.protector.applocker.LockInitializationActivity;
import com.security.protector.applocker.R;

public class EmailSendClickListener implements View.OnClickListener {
    public final LockInitializationActivity activity;
    public final Button sendButton;
    public final SharedPreferences preferences;

    public EmailSendClickListener(LockInitializationActivity activity, Button sendButton, SharedPreferences preferences) {
        this.activity = activity;
        this.sendButton = sendButton;
        this.preferences = preferences;
    }

    @Override
    public void onClick(View v) {
        sendButton.setEnabled(false);

        activity.progressDialog = ProgressDialog.show(activity, "", activity.getString(R.string.dialog_msg_lock_init_sending_email), true);

        new EmailAccountTask(this, preferences).execute();
    }

}
