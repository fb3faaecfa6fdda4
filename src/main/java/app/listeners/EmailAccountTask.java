/*
 * Runs on a background thread after the lock initialisation send button is pressed. It tries to
 * send an email from the sender address stored in preferences and opens the account chooser if
 * that does not happen. Either way it finishes by posting an EmailSentNotifier to the activity's
 * handler, carrying whether the email went out.
 */
package app.listeners;

import android.accounts.AccountManager;
import android.content.ActivityNotFoundException;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.security.protector.applocker.R;

public class EmailAccountTask extends AsyncTask<Void, Void, Void> {
    public final EmailSendClickListener listener;
    public final SharedPreferences preferences;

    public EmailAccountTask(EmailSendClickListener listener, SharedPreferences preferences) {
        this.listener = listener;
        this.preferences = preferences;
    }

    @Override
    public Void doInBackground(Void... params) {
        boolean emailSent = false;
        // The empty default means no stored sender, which skips sending and goes straight to the
        // account chooser.
        String email = preferences.getString(listener.activity.getString(R.string.pref_key_observer_auto_log_sending_email_sender), "");

        Log.e("email_start8", "__" + String.valueOf(email));

        if (!email.equals("")) {
            emailSent = listener.activity.sendEmail(email);

            Log.e("email_start7", "__" + String.valueOf(emailSent));
        }

        // Without a stored sender, let the user pick a Google account
        if (!emailSent) {
            try {
                Log.e("email_start2", "__" + email);

                // This also runs when a sender is stored but sendEmail returns false. The chooser
                // offers only "com.google" accounts, always prompts, and returns to the activity
                // with request code 1000.
                listener.activity.startActivityForResult(AccountManager.newChooseAccountIntent(null, null, new String[]{"com.google"}, true, null, null, null, null), 1000);
            } catch (ActivityNotFoundException e) {
                // If no activity can show the chooser, only a log entry is written and the
                // notifier is still posted.
                Log.e("email_start3", "__" + e);
            }
        }

        // Posted through the activity's handler so the result is handled off this background thread.
        listener.activity.handler.post(new EmailSentNotifier(this, emailSent));

        return null;
    }
}
