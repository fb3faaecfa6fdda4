package app.ads2;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.security.protector.applocker.R;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import javax.activation.FileTypeMap;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Mails the intrusion log of a Google account over SMTP, to the "host:port" of the mail-server
 * setting (smtp.gmail.com:587 by default), with the OAuth token of the account as its credential.
 */
public class GmailSender {

    public final Context context;
    public final String account;
    public final String[] scopes;

    /**
     * A file to attach and the name it carries in the mail.
     */
    public static class Attachment {
        public final String path;
        public final String fileName;

        public Attachment(String path, String fileName) {
            this.path = path;
            this.fileName = fileName;
        }
    }

    public GmailSender(Context context, String account, String[] scopes) {
        this.context = context;
        this.account = account;
        this.scopes = scopes;
    }

    /**
     * Sends with the token AccountManager has for the account and the scopes. Call it off the UI
     * thread.
     */
    public boolean sendEmail(String to, String from, String subject, String body, List<Attachment> attachments) {
        String token = null;
        try {
            // The "com.google" account type and the "oauth2:" prefix with space-separated scopes
            // ask for an OAuth access token. With notifyAuthFailure true, a consent that is still
            // needed posts a notification and null comes back.
            token = AccountManager.get(context).blockingGetAuthToken(new Account(account, "com.google"),
                    "oauth2:" + TextUtils.join(" ", scopes), true);
        } catch (Exception e) {
            // Any failure leaves the token null, and the mail then goes out unauthenticated.
            Log.e("GmailSender", "no token", e);
        }
        return sendEmail(to, from, subject, body, attachments, token);
    }

    /**
     * Logs in with the account and the token (XOAUTH2 where the server offers it) or, without a
     * token, sends unauthenticated. Attachments whose file is missing are left out. Returns false
     * when the mail could not be sent.
     */
    public boolean sendEmail(String to, String from, String subject, String body, List<Attachment> attachments, String token) {
        String server = PreferenceManager.getDefaultSharedPreferences(context).getString(
                context.getString(R.string.pref_key_observer_auto_log_sending_mail_server),
                context.getString(R.string.default_observer_auto_log_sending_mail_server));
        try {
            // The last colon splits host and port, so "smtp.gmail.com:587" gives host
            // smtp.gmail.com and port 587. Without a colon the whole value is the host and the
            // port is 587. A port that is not a number throws, and the method returns false.
            int colon = server.lastIndexOf(':');
            String host = colon < 0 ? server : server.substring(0, colon);
            int port = colon < 0 ? 587 : Integer.parseInt(server.substring(colon + 1).trim());
            Properties props = new Properties();
            props.put("mail.smtp.host", host);
            props.put("mail.smtp.port", String.valueOf(port));
            // TLS is taken up when the server offers it.
            props.put("mail.smtp.starttls.enable", "true");
            // Thirty seconds each, so a dead server ends the send instead of blocking the thread.
            props.put("mail.smtp.connectiontimeout", "30000");
            props.put("mail.smtp.timeout", "30000");
            if (token != null) {
                props.put("mail.smtp.auth", "true");
                // The token is only sent over TLS.
                props.put("mail.smtp.starttls.required", "true");
                // XOAUTH2 is tried first. The token goes where a password would in connect.
                props.put("mail.smtp.auth.mechanisms", "XOAUTH2 PLAIN LOGIN");
            }
            Session session = Session.getInstance(props);
            MimeMessage message = new MimeMessage(session);
            message.setFrom(new InternetAddress(from));
            // parse accepts a comma-separated list, so "to" may name several recipients.
            message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(to));
            message.setSubject(subject, "UTF-8");
            message.setSentDate(new Date());
            MimeMultipart content = new MimeMultipart();
            MimeBodyPart text = new MimeBodyPart();
            text.setText(body, "UTF-8");
            content.addBodyPart(text);
            if (attachments != null) {
                for (Attachment attachment : attachments) {
                    // A null path or a missing file is left out rather than failing the whole
                    // mail.
                    if (attachment.path == null || !new File(attachment.path).exists()) {
                        continue;
                    }
                    MimeBodyPart part = new MimeBodyPart();
                    // The stored files have no extension, so the type comes from the mail name.
                    part.attachFile(new File(attachment.path),
                            FileTypeMap.getDefaultFileTypeMap().getContentType(attachment.fileName), null);
                    part.setFileName(attachment.fileName);
                    content.addBodyPart(part);
                }
            }
            message.setContent(content);
            Transport transport = session.getTransport("smtp");
            try {
                if (token != null) {
                    transport.connect(host, port, account, token);
                } else {
                    // Without credentials it connects to the host and port set in the properties.
                    transport.connect();
                }
                transport.sendMessage(message, message.getAllRecipients());
            } finally {
                // Closed even when sending throws. The exception still reaches the outer catch,
                // which returns false.
                transport.close();
            }
            return true;
        } catch (Exception e) {
            Log.e("GmailSender", "sending failed", e);
            return false;
        }
    }
}
