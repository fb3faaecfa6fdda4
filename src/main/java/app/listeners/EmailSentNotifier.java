package app.listeners;

import android.widget.Toast;

import com.security.protector.applocker.R;

/**
 * The end of EmailAccountTask, on the UI thread: closes the progress dialog and reports a sent
 * mail. When nothing was sent the account picker follows, and the send button is free again.
 */
public class EmailSentNotifier implements Runnable {
    public final EmailAccountTask task;
    public final boolean sent;

    public EmailSentNotifier(EmailAccountTask task, boolean sent) {
        this.task = task;
        this.sent = sent;
    }

    @Override
    public void run() {
        // The activity may be finishing, so a failed dismiss is ignored.
        try {
            // The dialog is closed whether or not the mail went out.
            task.listener.activity.progressDialog.dismiss();
        } catch (Exception ignored) {
        }
        if (sent) {
            Toast.makeText(task.listener.activity, R.string.toast_msg_lock_init_email_send_success, Toast.LENGTH_LONG).show();
        } else {
            // Only a failed send frees the button. After a success it stays disabled.
            task.listener.sendButton.setEnabled(true);
        }
    }
}
