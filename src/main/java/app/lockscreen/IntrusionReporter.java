/*
 * Stores one lock-screen session on a background thread and, when e-mail sending is configured,
 * mails a report about it. The session goes into the observer table and its clips into
 * observer_data, and a failed unlock sets the trespassing flag. The reporter then builds a
 * subject, a text body and up to six picture attachments. It sends either through a GmailSender
 * with the gmail.send scope, or through AccountManager: the stored token is invalidated, a new one
 * requested, and AuthTokenCallback sends the report.
 */
package app.lockscreen;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.security.protector.applocker.R;
import com.security.protector.applocker.preference.ObserverPreferenceActivity;

import app.ads2.GmailSender;
import app.manager.database.AppDatabase;
import app.util.PreferenceHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class IntrusionReporter extends Thread {
    public final LockScreenController monitor;
    public final LockScreenController.Session session;

    public IntrusionReporter(LockScreenController monitor, LockScreenController.Session session) {
        this.monitor = monitor;
        this.session = session;
    }

    public void run() {
        ContentValues values = new ContentValues();
        values.put("start_time", session.startTime);
        values.put("end_time", session.endTime);
        values.put("app_name", session.packageName);
        values.put("success", session.unlocked);
        // The fail_count column is filled from session.lockType, and the mail body later prints
        // the same value as the fail count.
        values.put("fail_count", session.lockType);
        AppDatabase.DatabaseHelper databaseHelper = new AppDatabase.DatabaseHelper(monitor.context);
        // insert returns -1 on failure; clips are written only after the session row was stored,
        // and they are tied to it by start_time, not by rowId.
        long rowId = databaseHelper.getWritableDatabase().insert("observer", null, values);

        if(rowId != -1) {
            for(int i = 0; i < session.clips.size(); i++) {
                LockScreenController.RecordedClip clip = session.clips.get(i);
                values = new ContentValues();
                values.put("start_time", session.startTime);
                values.put("file_path", clip.path);
                values.put("data_type", clip.type);
                values.put("camera_type", clip.cameraId);
                databaseHelper.getWritableDatabase().insert("observer_data", null, values);
            }
        }

        databaseHelper.close();

        if(!session.unlocked) {
            // The flag is written only once, through PreferenceHelper with a fresh editor, and is
            // mirrored into the in-memory LockSettings.
            if(!LockSettings.getInstance(monitor.context).isObserverTrespassingFlag()) {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(monitor.context);
                SharedPreferences.Editor editor = prefs.edit();
                PreferenceHelper.putBoolean(monitor.context, R.string.pref_key_observer_trespassing_flag, editor, true);
                LockSettings.getInstance(monitor.context).put(R.string.pref_key_observer_trespassing_flag, true);
            }
        }

        ObserverPreferenceActivity.SendingMethods sendingMethods = new ObserverPreferenceActivity.SendingMethods(monitor.context);
        if(!sendingMethods.isSendingEnabled() || !sendingMethods.isEmailEnabled()) {
            return;
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(monitor.context);
        String sender = prefs.getString(monitor.context.getString(R.string.pref_key_observer_auto_log_sending_email_sender), "");
        String recipient = prefs.getString(monitor.context.getString(R.string.pref_key_observer_auto_log_sending_email_recipient), "");
        // An empty sender or recipient stops here, so the session is kept only in the database.
        if(sender.equals("") || recipient.equals("")) {
            return;
        }

        String token = prefs.getString(monitor.context.getString(R.string.pref_key_gmail_oauthtoken), "");
        // An empty saved token stops both sending routes, including the gmail.send route, which
        // does not use it.
        if(token.equals("")) {
            return;
        }

        String subject = PreferenceHelper.newBuilder("[").append(monitor.context.getString(R.string.app_name)).
                append("] ").append(monitor.context.getString(R.string.observer_auto_log_sending_intrusion_log_text)).toString();

        SimpleDateFormat dateFormat = new SimpleDateFormat("yy/MM/dd HH:mm:ss");
        String text = monitor.context.getString(R.string.observer_start_time_text) + " " + dateFormat.format(session.startTime) + "\n";
        text += monitor.context.getString(R.string.observer_end_time_text) + " " + dateFormat.format(session.endTime);
        long duration = session.endTime - session.startTime;
        // The duration is split into hours, minutes and seconds, e.g. 3725000 ms gives
        // 3725000/3600000 = 1, (3725000/60000)%60 = 2 and (3725000/1000)%60 = 5, shown as
        // (01:02:05).
        text += "("+String.format("%02d:%02d:%02d", duration / (60 * 60 * 1000), (duration / (60 * 1000)) % 60, (duration / 1000) % 60)+")" + "\n";
        text += monitor.context.getString(R.string.observer_app_name_text) + " " + session.packageName + "\n";
        text += monitor.context.getString(R.string.observer_fail_count) + " " + session.lockType;

        ArrayList<GmailSender.Attachment> attachments = new ArrayList<>();
        long attachmentSize = 0;
        if(prefs.getBoolean(monitor.context.getString(R.string.pref_key_observer_auto_log_sending_picture_attachments), true)) {
            int picCount = 0;
            // Only clips of type 0 are attached, named capture_00.jpg upward; picCount <= 5 is
            // tested before each clip, so at most six pictures are added.
            for(int i = 0; i < session.clips.size() && picCount <= 5; i++) {
                LockScreenController.RecordedClip clip = session.clips.get(i);
                if(clip.type == 0) {
                    attachments.add(new GmailSender.Attachment(clip.path, String.format("capture_%02d.jpg", picCount)));
                    if(clip.path != null) {
                        // A clip with a null path is still attached but adds nothing to the byte
                        // total.
                        attachmentSize += new File(clip.path).length();
                    }
                    picCount++;
                }
            }
        }

        if(prefs.getBoolean(monitor.context.getString(R.string.pref_key_new_gmail_scope), false)) {
            GmailSender gmailSender = new GmailSender(monitor.context, sender, new String[]{"https://www.googleapis.com/auth/gmail.send"});
            EmailSendThread sendThread = new EmailSendThread(IntrusionReporter.this, gmailSender, recipient, sender, subject, text, attachments, attachmentSize);
            sendThread.start();
        } else {
            AccountManager mAccountManager = AccountManager.get(monitor.context);
            // Invalidating the stored token first makes getAuthToken fetch a new one instead of
            // returning the cached token.
            mAccountManager.invalidateAuthToken("com.google", token);

            AuthTokenCallback authTokenCallback = new AuthTokenCallback(
                    IntrusionReporter.this, prefs, subject, text, sender, recipient, attachments, attachmentSize);
            mAccountManager.getAuthToken(
                    new Account(sender, "com.google"),
                    "oauth2:https://mail.google.com/",
                    null,
                    true,
                    authTokenCallback,
                    null);
        }

    }

}
