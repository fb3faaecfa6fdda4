/*
 * Sends one intrusion-log email through GmailSender on its own thread and then records the
 * attachment size. The constructor stores the message parts for run() to use.
 */
package app.lockscreen;

import java.util.List;

import app.ads2.GmailSender;

public class IntrusionMailTask extends Thread {

    public final GmailSender mailSender;
    public final String recipient;
    public final String account;
    public final String subject;
    public final String body;
    public final List attachments;
    public final long totalSize;

    public IntrusionMailTask(IntrusionLogSender owner, GmailSender mailSender, String recipient, String account, String subject, String body, List attachments, long totalSize) {
        this.mailSender = mailSender;
        this.recipient = recipient;
        this.account = account;
        this.subject = subject;
        this.body = body;
        this.attachments = attachments;
        this.totalSize = totalSize;
    }

    @Override
    public void run() {
        // sendEmail runs on this worker thread, so the caller is never blocked.
        mailSender.sendEmail(recipient, account, subject, body, attachments);

        // Traffic is recorded after sendEmail returns, which adds totalSize bytes of attachments to
        // the tally.
        ViewUtils.recordAttachmentSize(totalSize);
    }
}
