/*
 * Shows a long toast with the generic unknown-error message on the activity of the email send
 * thread.
 */
package app.listeners;

import android.widget.Toast;

import com.security.protector.applocker.R;

public class UnknownErrorRunnable implements Runnable {
    public final EmailSendThread parent;
    public UnknownErrorRunnable(EmailSendThread thread) {
        this.parent = thread;
    }
    @Override
    public void run() {
        Toast.makeText(parent.activity, R.string.toast_msg_unknown_error, Toast.LENGTH_LONG).show();
    }
}
