package com.security.protector.applocker;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.security.protector.applocker.preference.SetPasswordActivity;

import app.ads.loader.AdHelper;
import app.ads2.GmailSender;
import app.listeners.EmailSendClickListener;
import app.listeners.EmailSendThread;
import app.listeners.LockModeSelectedListener;

import java.security.SecureRandom;
import java.util.ArrayList;

/**
 * Forgotten password, opened from the lock screen when recovery info is registered. Either a reset
 * code is mailed to the registered email (from the Gmail sender account, or one picked with request
 * 1000) and typed in, or the registered question is answered. Either way SetPasswordActivity then
 * sets a new PIN (EXTRA_SET_PASSWORD_WHERE 3).
 */
public class LockInitializationActivity extends Activity implements View.OnClickListener {

    public SharedPreferences prefs;
    /**
     * Shown while a mail is sent; set and dismissed by the email listeners and runnables.
     */
    public ProgressDialog progressDialog;
    /**
     * Runs the email results on the UI thread.
     */
    public Handler handler = new Handler();
    /**
     * The code of the last mail sent, null until one was sent.
     */
    public volatile String resetCode;
    public EditText codeEdit;
    public EditText answerEdit;

    @Override
    public void attachBaseContext(Context newBase) {
        // Every resource this screen reads goes through the context that AdHelper.wrapContext
        // returns.
        super.attachBaseContext(AdHelper.wrapContext(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lock_initialization_main);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // Empty when nothing is registered; an empty email also puts the question method first
        // below.
        String email = prefs.getString(getString(R.string.pref_key_lock_init_registered_email), "");
        String question = prefs.getString(getString(R.string.pref_key_lock_init_registered_question), "");

        Spinner methodSpinner = (Spinner) findViewById(R.id.lock_init_method_spinner);
        LinearLayout emailLayout = (LinearLayout) findViewById(R.id.lock_init_email_layout);
        LinearLayout qaLayout = (LinearLayout) findViewById(R.id.lock_init_qa_layout);
        // Position 0 is the email, 1 the question; without an email the question comes first.
        methodSpinner.setSelection(email.equals("") ? 1 : 0);
        methodSpinner.setOnItemSelectedListener(new LockModeSelectedListener(this, emailLayout, qaLayout));

        ((TextView) findViewById(R.id.lock_init_email_text)).setText(email);
        ((TextView) findViewById(R.id.lock_init_question_text)).setText(question);

        Button sendButton = (Button) findViewById(R.id.lock_init_send_email_btn);
        sendButton.setOnClickListener(new EmailSendClickListener(this, sendButton, prefs));

        codeEdit = (EditText) findViewById(R.id.lock_init_code_edittext);
        answerEdit = (EditText) findViewById(R.id.lock_init_answer_edittext);
        findViewById(R.id.lock_init_code_ok_btn).setOnClickListener(this);
        findViewById(R.id.lock_init_answer_ok_btn).setOnClickListener(this);
    }

    /**
     * Mails a new reset code from the sender account to the registered email. Runs off the UI
     * thread; false when nothing could be sent.
     */
    public boolean sendEmail(String sender) {
        String recipient = prefs.getString(getString(R.string.pref_key_lock_init_registered_email), "");
        // With no registered email there is no recipient, and no code is made.
        if (recipient.equals("")) {
            return false;
        }
        // Six digits with leading zeros, 000000 to 999999; a draw of 4821 becomes "004821".
        String code = String.format("%06d", new SecureRandom().nextInt(1000000));
        try {
            if (!new GmailSender(this, sender, new String[]{"https://www.googleapis.com/auth/gmail.send"})
                    .sendEmail(recipient, sender, getString(R.string.lock_init_email_subject),
                            getString(R.string.lock_init_email_body, code), new ArrayList())) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        // The code is kept only after the mail went out. A failed send leaves any earlier code in
        // force.
        resetCode = code;
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1000 is the account picker started by EmailAccountTask when the stored sender failed.
        if (requestCode == 1000 && resultCode == RESULT_OK && data != null) {
            // The picked account name is the sender, and the mail goes out on EmailSendThread, off
            // the UI thread.
            new EmailSendThread(this, data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME)).start();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.lock_init_code_ok_btn) {
            // Read once into a local, because a send on another thread may replace the field
            // between the null check and the compare.
            String code = resetCode;
            // Before any mail was sent the code is null and every entry is refused; spaces around
            // the typed code are ignored.
            if (code != null && code.equals(codeEdit.getText().toString().trim())) {
                resetPassword();
            } else {
                Toast.makeText(this, R.string.toast_msg_lock_init_wrong_code, Toast.LENGTH_LONG).show();
            }
        } else if (v.getId() == R.id.lock_init_answer_ok_btn) {
            // The stored answer is trimmed too, and case is ignored below, so " Paris " matches
            // "paris".
            String answer = prefs.getString(getString(R.string.pref_key_lock_init_registered_answer), "").trim();
            // An empty registered answer never matches.
            if (!answer.equals("") && answer.equalsIgnoreCase(answerEdit.getText().toString().trim())) {
                resetPassword();
            } else {
                Toast.makeText(this, R.string.toast_msg_lock_init_wrong_answer, Toast.LENGTH_LONG).show();
            }
        }
    }

    public void resetPassword() {
        Intent intent = new Intent(this, SetPasswordActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("EXTRA_SET_PASSWORD_TYPE", 0);
        intent.putExtra("EXTRA_SET_PASSWORD_WHERE", 3);
        startActivity(intent);
        // This screen closes, so going back from the new PIN screen does not return here.
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A dialog still showing when the activity is destroyed would leak its window.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
