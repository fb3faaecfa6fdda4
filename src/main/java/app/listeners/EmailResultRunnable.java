/*
 * Handles the UI side of an email send result: it dismisses the progress dialog and shows a
 * success or failure toast.
 */
package app.listeners;

import android.widget.Toast;

import com.security.protector.applocker.R;

public class EmailResultRunnable implements Runnable {
    public final boolean success;
    public final EmailSendThread parent;

    public EmailResultRunnable(EmailSendThread thread, boolean result) {
        this.parent = thread;
        this.success = result;
    }

    @Override
    public void run() {
        // Any exception, such as one from a null progress dialog, is swallowed, and the toast is
        // then skipped.
        try {
            parent.activity.progressDialog.dismiss();
            Toast.makeText(parent.activity, success? R.string.toast_msg_lock_init_email_send_success : R.string.toast_msg_lock_init_email_send_fail, Toast.LENGTH_LONG).show();
        } catch(Exception ignored) {
        }
    }
}
