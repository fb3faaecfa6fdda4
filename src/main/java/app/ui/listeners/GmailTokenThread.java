package app.ui.listeners;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.security.protector.applocker.R;
import com.security.protector.applocker.preference.ObserverPreferenceActivity;

/**
 * Asks AccountManager for a mail token of the chosen Google account and stores the account as the
 * log sender together with its token. The UI is updated through the handler.
 */
public class GmailTokenThread extends Thread {
	public final ObserverPreferenceActivity activity;
	public final String account;
	public final Handler handler;

	public GmailTokenThread(ObserverPreferenceActivity activity, String account, Handler handler) {
		this.activity = activity;
		this.account = account;
		this.handler = handler;
	}

	@Override
	public void run() {
		try {
			// getResult blocks until AccountManager answers, which is why this runs on its own
			// thread. notifyAuthFailure is false, so a needed consent arrives as KEY_INTENT
			// instead of a notification.
			Bundle result = AccountManager.get(activity).getAuthToken(new Account(account, "com.google"),
					"oauth2:https://mail.google.com/", null, false, null, null).getResult();
			Intent intent = result.getParcelable(AccountManager.KEY_INTENT);
			if (intent != null) {
				// The user has to allow the access first. The answer comes back as request 1001,
				// which starts this thread again.
				activity.startActivityForResult(intent, 1001);
				return;
			}
			String token = result.getString(AccountManager.KEY_AUTHTOKEN);
			// Sender and token go in one commit, so they are stored together or not at all.
			if (token != null && activity.prefs.edit()
					.putString(activity.getString(R.string.pref_key_observer_auto_log_sending_email_sender), account)
					.putString(activity.getString(R.string.pref_key_gmail_oauthtoken), token).commit()) {
				handler.post(new SenderSavedRunnable(this));
				return;
			}
		} catch (Exception ignored) {
		}
		// Reached on any exception, a missing token or a failed commit.
		handler.post(new UnknownErrorRunnable(this));
	}
}
