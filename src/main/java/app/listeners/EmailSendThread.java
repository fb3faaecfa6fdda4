package app.listeners;

import com.security.protector.applocker.LockInitializationActivity;

import app.lockscreen.ViewUtils;

/**
 * Sends the reset code from the account picked for LockInitializationActivity, with the progress
 * dialog and the result posted to the activity's handler.
 */
public class EmailSendThread extends Thread {
    public final LockInitializationActivity activity;
    public final String sender;

    public EmailSendThread(LockInitializationActivity activity, String sender) {
        this.activity = activity;
        this.sender = sender;
    }

    @Override
    public void run() {
        // The picker gave no account name.
        if (!ViewUtils.hasText(sender)) {
            activity.handler.post(new UnknownErrorRunnable(this));
            return;
        }
        // Posted before the blocking send, so the progress shows while the mail goes out.
        activity.handler.post(new SendEmailRunnable(this));
        // Blocks this worker thread, not the UI thread.
        boolean sent = activity.sendEmail(sender);
        activity.handler.post(new EmailResultRunnable(this, sent));
    }
}
