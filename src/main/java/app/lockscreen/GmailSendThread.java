package app.lockscreen;

import android.content.Context;

import java.util.List;

import app.ads2.GmailSender;

/**
 * Sends the intrusion mail with an OAuth token that AccountManager has just given (the token
 * callbacks of both reporters start it), then records the attachment size.
 */
public class GmailSendThread extends Thread {
    public final Context context;
    public final String subject;
    public final String body;
    public final String account;
    public final String oauthToken;
    public final String recipient;
    public final List attachments;
    public final long attachmentSize;

    public GmailSendThread(Context context, String subject, String body, String account, String oauthToken,
                           String recipient, List attachments, long attachmentSize) {
        this.context = context;
        this.subject = subject;
        this.body = body;
        this.account = account;
        this.oauthToken = oauthToken;
        this.recipient = recipient;
        this.attachments = attachments;
        this.attachmentSize = attachmentSize;
    }

    /**
     * Runs on its own thread because sending blocks on the network. The size is recorded only
     * after sendEmail returns. If it throws, nothing is recorded.
     */
    @Override
    public void run() {
        // The token is for the scope of the legacy path, which covers SMTP.
        new GmailSender(context, account, new String[]{"https://mail.google.com/"})
                .sendEmail(recipient, account, subject, body, attachments, oauthToken);
        ViewUtils.recordAttachmentSize(attachmentSize);
    }
}
