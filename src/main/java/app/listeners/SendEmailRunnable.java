/*
 * Shows an indeterminate progress dialog while the lock initialization email is sent. The dialog
 * is stored on the activity so that EmailResultRunnable can dismiss it later.
 */
package app.listeners;

import android.app.ProgressDialog;

import com.security.protector.applocker.LockInitializationActivity;
import com.security.protector.applocker.R;

public class SendEmailRunnable implements Runnable {
    public final EmailSendThread parent;
    public SendEmailRunnable(EmailSendThread thread) {
        this.parent = thread;
    }
    @Override
    public void run() {
        LockInitializationActivity activity = parent.activity;
        activity.progressDialog = ProgressDialog.show(activity, "", activity.getString(R.string.dialog_msg_lock_init_sending_email), true);
    }
}
