/*
 * Receives the result of AccountManager.getAuthToken for intrusion-log mail. A returned token is
 * saved to preferences, then GmailSendThread sends the prepared message with it. A failed request
 * or a missing token sends nothing.
 */
package app.lockscreen;

import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.security.protector.applocker.R;

import java.util.List;

public class TokenCallback implements AccountManagerCallback<Bundle> {

    public final IntrusionLogSender owner;
    public final SharedPreferences prefs;
    public final String subject;
    public final String body;
    public final String account;
    public final String recipient;
    public final List attachments;
    public final long attachmentSize;

    public TokenCallback(
            IntrusionLogSender owner, SharedPreferences prefs,
            String subject, String body, String account, String recipient, List attachments, long attachmentSize) {
        this.owner = owner;
        this.prefs = prefs;
        this.subject = subject;
        this.body = body;
        this.account = account;
        this.recipient = recipient;
        this.attachments = attachments;
        this.attachmentSize = attachmentSize;
    }

    @Override
    public void run(AccountManagerFuture<Bundle> future) {
        try {
            // getResult throws when the request is cancelled or fails with an authenticator or I/O
            // error; the catch below drops these, so no mail is sent and nothing is reported.
            Bundle bundle = future.getResult();
            // If the user has to grant access, no token is present here: the saved token stays and
            // nothing is sent, while the system's notification asks the owner.
            String token = bundle.getString("authtoken");
            if (token == null) {
                return;
            }
            // commit writes synchronously, so the new token is stored before sending starts; the
            // next IntrusionLogSender run invalidates this token before asking again.
            prefs.edit().putString(owner.observer.context.getString(R.string.pref_key_gmail_oauthtoken), token).commit();

            // The callback runs on the main thread, so sending is moved to a separate thread.
            new GmailSendThread(
                    owner.observer.context, subject, body, account, token, recipient, attachments, attachmentSize).start();
        } catch (Exception e) {
        }
    }
}
