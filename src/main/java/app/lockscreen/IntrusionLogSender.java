/*
 * Runs after an intrusion session ends, off the UI thread. It writes the session to the "observer"
 * table and one "observer_data" row per captured photo. For a session that did not trespass it
 * sets the trespassing flag. It then emails a summary when sending and email are enabled, both
 * sender and recipient are set and a stored token exists. The mail goes out either through
 * GmailSender with the gmail.send scope on an IntrusionMailTask, or through a fresh AccountManager
 * token handed to TokenCallback.
 */
package app.lockscreen;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.ads2.GmailSender;
import app.manager.database.AppDatabase;
import app.util.PreferenceHelper;

import com.security.protector.applocker.R;
import com.security.protector.applocker.preference.ObserverPreferenceActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class IntrusionLogSender extends Thread {

    public final LockScreen observer;

    public IntrusionLogSender(LockScreen observer) {
        this.observer = observer;
    }

    @Override
    public void run() {
        ContentValues initialValues = new ContentValues();
        initialValues.put("start_time", observer.session.startTime);
        initialValues.put("end_time", observer.session.endTime);
        initialValues.put("app_name", observer.session.appName);
        initialValues.put("success", observer.session.trespassed);
        initialValues.put("fail_count", observer.session.attemptCount);

        AppDatabase.DatabaseHelper database = new AppDatabase.DatabaseHelper(observer.context);
        // insert returns -1 on failure, and then no photo rows are written.
        long logId = database.getWritableDatabase().insert("observer", null, initialValues);
        if (logId != -1) {
            for (int i = 0; i < observer.session.photos.size(); i++) {
                LockScreen.CapturedPhoto photo = observer.session.photos.get(i);

                ContentValues data = new ContentValues();
                // Photo rows are tied to their session by start_time, not by the returned row id.
                data.put("start_time", observer.session.startTime);
                data.put("file_path", photo.path);
                data.put("data_type", photo.type);
                data.put("camera_type", photo.cameraId);

                database.getWritableDatabase().insert("observer_data", null, data);
            }
        }
        database.close();

        // The "success" column stores trespassed, so the flag is set only for sessions that did
        // not trespass, and only if it is not already set.
        if (!observer.session.trespassed &&
                !LockSettings.getInstance(observer.context).isObserverTrespassingFlag()) {
            SharedPreferences.Editor preferences =
                    PreferenceManager.getDefaultSharedPreferences(observer.context).edit();
            // The flag is written to the default shared preferences and to LockSettings so both
            // hold the same value.
            PreferenceHelper.putBoolean(observer.context, R.string.pref_key_observer_trespassing_flag, preferences, true);
            LockSettings.getInstance(observer.context).put(R.string.pref_key_observer_trespassing_flag, true);
        }

        ObserverPreferenceActivity.SendingMethods methods =
                new ObserverPreferenceActivity.SendingMethods(observer.context);

        if (methods.isSendingEnabled() && methods.isEmailEnabled()) {
            SharedPreferences preferences =
                    PreferenceManager.getDefaultSharedPreferences(observer.context);
            String sender = preferences.getString(observer.context.getString(R.string.pref_key_observer_auto_log_sending_email_sender), "");
            String recipient = preferences.getString(observer.context.getString(R.string.pref_key_observer_auto_log_sending_email_recipient), "");

            // An empty sender or recipient ends the run with nothing sent.
            if (sender.equals("") || recipient.equals(""))
                return;

            String token = preferences.getString(observer.context.getString(R.string.pref_key_gmail_oauthtoken), "");

            // A non-empty stored token is required on both sending paths, including the
            // GmailSender one.
            if (!token.equals("")) {
                String subject = "[" + observer.context.getString(R.string.app_name) + "] " +
                        observer.context.getString(R.string.observer_auto_log_sending_intrusion_log_text);

                SimpleDateFormat dateFormat = new SimpleDateFormat("yy/MM/dd HH:mm:ss");
                String body = observer.context.getString(R.string.observer_start_time_text) + " " + dateFormat.format(new Date(observer.session.startTime)) + "\n";
                body += observer.context.getString(R.string.observer_end_time_text) + " " + dateFormat.format(new Date(observer.session.endTime));

                long duration = observer.session.endTime - observer.session.startTime;
                // Hours are not wrapped: for example, 3,725,000 ms gives 3725000/3600000 = 1,
                // (3725000/60000)%60 = 2 and (3725000/1000)%60 = 5, so "(01:02:05)".
                body += "(" + String.format("%02d:%02d:%02d", duration / 3600000, (duration / 60000) % 60, (duration / 1000) % 60) + ")\n";

                body += (observer.context.getString(R.string.observer_app_name_text) + " " + observer.session.appName + "\n");
                body += (observer.context.getString(R.string.observer_fail_count) + " " + observer.session.attemptCount);

                List list = new ArrayList();
                long totalSize = 0;

                // Picture attachments are on unless the preference is set to false.
                if (preferences.getBoolean(observer.context.getString(R.string.pref_key_observer_auto_log_sending_picture_attachments), true)) {
                    int captures = 0;
                    // Because the test is captures <= 5, up to six photos are attached (capture_00
                    // to capture_05). Only type 0 photos count, and they are numbered in the order
                    // they are added.
                    for (int k = 0; k < observer.session.photos.size() && captures <= 5; k++) {
                        LockScreen.CapturedPhoto photo = observer.session.photos.get(k);
                        if (photo.type == 0) {
                            list.add(new GmailSender.Attachment(photo.path, String.format("capture_%02d.jpg", captures++)));
                            if (photo.path != null) {
                                // Only non-null paths add to totalSize; File.length() is 0 for a
                                // missing file.
                                totalSize += new File(photo.path).length();
                            }
                        }
                    }
                }

                if (preferences.getBoolean(observer.context.getString(R.string.pref_key_new_gmail_scope), false)) {
                    GmailSender credential = new GmailSender(observer.context, sender, new String[]{"https://www.googleapis.com/auth/gmail.send"});
                    new IntrusionMailTask(this, credential, recipient, sender, subject, body, list, totalSize).start();
                } else {
                    AccountManager accountManager = AccountManager.get(observer.context);
                    // Invalidating the saved token makes getAuthToken below fetch a new one
                    // instead of returning the cached value.
                    accountManager.invalidateAuthToken("com.google", token);

                    TokenCallback callback = new TokenCallback(
                            this, preferences, subject, body, sender, recipient, list, totalSize);

                    Account account = new Account(sender, "com.google");
                    // With notifyAuthFailure true, needed user consent is shown as a system
                    // notification. A null handler runs the callback on the main thread.
                    accountManager.getAuthToken(account, "oauth2:https://mail.google.com/", null, true, callback, null);
                }
            }
        }
    }
}
