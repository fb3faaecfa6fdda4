/*
 * Sends one intrusion report on a background thread through a GmailSender built for the gmail.send
 * scope, then hands the attachment byte total to ViewUtils.recordAttachmentSize.
 */
package app.lockscreen;

import java.util.List;

import app.ads2.GmailSender;

public class EmailSendThread extends Thread {
    public final GmailSender credential;
    public final String recipient;
    public final String sender;
    public final String subject;
    public final String body;
    public final List attachments;
    public final long attachmentSize;

    public EmailSendThread(IntrusionReporter reporter, GmailSender credential, String recipient,
                            String sender, String subject, String body, List attachments, long attachmentSize) {
        this.credential = credential;
        this.recipient = recipient;
        this.sender = sender;
        this.subject = subject;
        this.body = body;
        this.attachments = attachments;
        this.attachmentSize = attachmentSize;
    }

    public void run() {
        // The size is recorded only after sendEmail returns; if sendEmail throws, run ends without
        // recording it.
        credential.sendEmail(recipient, sender, subject, body, attachments);
        ViewUtils.recordAttachmentSize(attachmentSize);
    }
}
