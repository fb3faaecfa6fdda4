/*
 * Receives the result of the AccountManager token request made by IntrusionReporter, saves the
 * returned OAuth token in shared preferences and starts a GmailSendThread that mails the intrusion
 * report with it. The fields carry the subject, body, addresses, picture attachments and their
 * byte total that IntrusionReporter prepared before asking for the token, so sending needs nothing
 * further from the reporter.
 */
package app.lockscreen;

import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.security.protector.applocker.R;

import java.util.List;

public class AuthTokenCallback implements AccountManagerCallback<Bundle> {
    public final IntrusionReporter owner;
    public final SharedPreferences preferences;
    public final String subject;
    public final String body;
    public final String sender;
    public final String recipient;
    public final List attachments;
    public final long attachmentSize;

    public AuthTokenCallback(IntrusionReporter owner, SharedPreferences preferences, String subject,
                              String body, String sender, String recipient, List attachments, long attachmentSize) {
        this.owner = owner;
        this.preferences = preferences;
        this.subject = subject;
        this.body = body;
        this.sender = sender;
        this.recipient = recipient;
        this.attachments = attachments;
        this.attachmentSize = attachmentSize;
    }

    /**
     * The request passes a null handler, so this runs on the main thread. Any exception from
     * getResult, such as a cancelled or failed request, is swallowed, which leaves the stored
     * token untouched and sends nothing.
     */
    public void run(AccountManagerFuture<Bundle> result) {
        try {
            Bundle bundle = result.getResult();
            final String oauthToken = bundle.getString(AccountManager.KEY_AUTHTOKEN);
            // If the user has to grant access, no token is present here: the saved token stays and
            // nothing is sent, while the system's notification asks the owner.
            if (oauthToken == null) {
                return;
            }
            // The token is committed before sending starts, so later reports pass
            // IntrusionReporter's non-empty token check.
            preferences.edit().putString(owner.monitor.context.getString(R.string.pref_key_gmail_oauthtoken), oauthToken).commit();
            GmailSendThread gmailThread = new GmailSendThread(owner.monitor.context, subject, body,
                    sender, oauthToken, recipient, attachments, attachmentSize);
            gmailThread.start();
        } catch (Exception ignored) {
        }
    }
}
