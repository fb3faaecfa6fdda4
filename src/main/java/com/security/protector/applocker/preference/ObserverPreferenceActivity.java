/*
 * Builds the observer settings screen from the default SharedPreferences: onCreate copies each
 * stored flag into its row's checkbox, attaches a listener to every row, and fills the trigger,
 * warning-comment and auto-log summaries. The three update methods each re-read preferences and
 * redraw one summary, and they reset the views they touch first, so they can be called again after
 * a value changes. updateAutoLogSendingSummary relies on SendingMethods to decide which email rows
 * to show. When the observer is enabled and pictures or video are on, onCreate asks
 * PermissionHandler for the needed permissions. onActivityResult turns a successful account result
 * into a GmailTokenThread through startAccountAuth.
 */
package com.security.protector.applocker.preference;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.security.protector.applocker.BaseActivity;
import com.security.protector.applocker.PermissionActivity;
import com.security.protector.applocker.R;

import app.ui.listeners.AlarmToggleClickListener;
import app.ui.listeners.AutoLogMethodClickListener;
import app.ui.listeners.AutoLogPictureClickListener;
import app.ui.listeners.ObserverPreferencePermissionListener;
import app.ui.listeners.EmailAccountPickListener;
import app.ui.listeners.EmailRecipientClickListener;
import app.ui.listeners.GmailTokenThread;
import app.ui.listeners.ObserverPermissionClickListener;
import app.ui.listeners.ObserverPictureClickListener;
import app.ui.listeners.ObserverSuccessLogToggleListener;
import app.ui.listeners.ObserverTriggerClickListener;
import app.ui.listeners.ObserverUnlockRestrictionToggle;
import app.ui.listeners.ObserverWarningCommentListener;
import app.ui.listeners.ObserverWarningCommentToggle;
import app.ui.listeners.TextToSpeechStartListener;

import java.util.StringTokenizer;

public class ObserverPreferenceActivity extends BaseActivity {
    /**
     * Assigned in onCreate before any summary is drawn; every update method reads through it, so
     * none may run before onCreate.
     */
    public SharedPreferences prefs;
    public TextToSpeech textToSpeech;
    /**
     * Read once in onCreate (default false) and used there only to decide whether permissions are
     * requested at start.
     */
    public boolean observerEnabled;

    /** Parses the '#'-separated list of enabled auto log sending methods. */
    public static class SendingMethods {
        /**
         * Indexed like the method name array: slot 0 is set when the disable value is stored and
         * slot 1 when the email value is; any other slot stays false.
         */
        public boolean[] methodEnabled;
        public String[] methodNames;

        public SendingMethods(Context context) {
            SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
            methodNames = context.getResources().getStringArray(R.array.observer_auto_log_sending_method_array);
            methodEnabled = new boolean[context.getResources().getStringArray(R.array.observer_auto_log_sending_method_array).length];
            // When the preference is missing, the disable value is the only token, so a fresh
            // install gives slot 0 true and sending off. Example: a stored string holding only the
            // email value yields the single token email, so slot 1 becomes true and slot 0 stays
            // false. An empty stored string yields no tokens and leaves every slot false.
            StringTokenizer tokenizer = new StringTokenizer(preference.getString(context.getString(R.string.pref_key_observer_auto_log_sending_method), context.getString(R.string.array_item_observer_auto_log_sending_method_disable_value)), "#");
            while (tokenizer.hasMoreElements()) {
                String method = tokenizer.nextToken();
                if (method.equals(context.getString(R.string.array_item_observer_auto_log_sending_method_disable_value))) {
                    this.methodEnabled[0] = true;
                } else if (method.equals(context.getString(R.string.array_item_observer_auto_log_sending_method_email_value))) {
                    this.methodEnabled[1] = true;
                }
            }
        }

        /**
         * Sending counts as on whenever the disable value is absent, even when no slot is set, as
         * with an empty stored string; if both values are stored, the disable value wins.
         */
        public boolean isSendingEnabled() {
            return !this.methodEnabled[0];
        }

        /**
         * Independent of slot 0, so the email flag alone does not mean sending is on;
         * updateAutoLogSendingSummary checks isSendingEnabled first.
         */
        public boolean isEmailEnabled() {
            return this.methodEnabled[1];
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.observer_preference);
        // Must be set before updateTriggerSummary and the other summary methods below, because
        // they all read prefs.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        observerEnabled = prefs.getBoolean(getString(R.string.pref_key_observer_enable), false);
        updateTriggerSummary();
        ((LinearLayout) findViewById(R.id.observer_pref_trigger_layout)).setOnClickListener(
                new ObserverTriggerClickListener(this));
        // Taking pictures defaults to true when unset, unlike the other toggles on this screen,
        // which default to false.
        boolean checked = prefs.getBoolean(getString(R.string.pref_key_observer_taking_pictures), true);
        CompoundButton checkBox = (CompoundButton) findViewById(R.id.observer_taking_pictures_checkbox);
        checkBox.setChecked(checked);
        // The checkbox only mirrors the stored value; it is made unclickable so that a tap reaches
        // the surrounding row, whose listener is given the checkbox.
        checkBox.setClickable(false);
        ((LinearLayout) findViewById(R.id.observer_pref_taking_pictures_layout)).setOnClickListener(
                new ObserverPictureClickListener(this, checkBox));
        checked = prefs.getBoolean(getString(R.string.pref_key_observer_taking_video), false);
        checkBox = (CompoundButton) findViewById(R.id.observer_taking_video_checkbox);
        checkBox.setChecked(checked);
        checkBox.setClickable(false);
        ((LinearLayout) findViewById(R.id.observer_pref_taking_video_layout)).setOnClickListener(
                new ObserverPermissionClickListener(this, checkBox));
        checked = prefs.getBoolean(getString(R.string.pref_key_observer_unlock_restriction), false);
        checkBox = (CompoundButton) findViewById(R.id.observer_unlock_restriction_checkbox);
        checkBox.setChecked(checked);
        checkBox.setClickable(false);
        ((LinearLayout) findViewById(R.id.observer_pref_unlock_restriction_layout)).setOnClickListener(
                new ObserverUnlockRestrictionToggle(this, checkBox));
        checked = prefs.getBoolean(getString(R.string.pref_key_observer_warning_comment), false);
        CompoundButton warningCommentCheckBox = (CompoundButton) findViewById(R.id.observer_warning_comment_checkbox);
        warningCommentCheckBox.setChecked(checked);
        // This checkbox stays clickable and reacts through a checked-change listener instead of a
        // row click; setChecked runs before the listener is attached, so restoring the stored
        // value does not fire it.
        warningCommentCheckBox.setOnCheckedChangeListener(new ObserverWarningCommentToggle(this));
        ((RelativeLayout) findViewById(R.id.observer_pref_warning_comment_str_layout)).setOnClickListener(
                new ObserverWarningCommentListener(this));
        // Fills the summary with the stored comment text, or the default comment when none is
        // saved.
        updateWarningCommentSummary();
        ((ImageButton) findViewById(R.id.observer_warning_comment_preview_btn)).setOnClickListener(
                new TextToSpeechStartListener(this));
        checked = prefs.getBoolean(getString(R.string.pref_key_observer_alarm), false);
        checkBox = (CompoundButton) findViewById(R.id.observer_alarm_checkbox);
        checkBox.setChecked(checked);
        checkBox.setClickable(false);
        ((LinearLayout) findViewById(R.id.observer_pref_alarm_layout)).setOnClickListener(
                new AlarmToggleClickListener(this, checkBox));
        checked = prefs.getBoolean(getString(R.string.pref_key_observer_success_log), false);
        checkBox = (CompoundButton) findViewById(R.id.observer_success_log_checkbox);
        checkBox.setChecked(checked);
        checkBox.setClickable(false);
        ((LinearLayout) findViewById(R.id.observer_pref_success_log_layout)).setOnClickListener(
                new ObserverSuccessLogToggleListener(this, checkBox));
        // Draws the auto-log rows once here; the same method resets and redraws them on any later
        // call.
        updateAutoLogSendingSummary();
        // Permissions are requested at start only when the observer is enabled and at least one
        // capture toggle, as restored above, is checked.
        if (observerEnabled) {
            CompoundButton pictureToggle = (CompoundButton) findViewById(R.id.observer_taking_pictures_checkbox);
            CompoundButton videoToggle = (CompoundButton) findViewById(R.id.observer_taking_video_checkbox);
            if (pictureToggle.isChecked() || videoToggle.isChecked()) {
                // Example: pictures on and video off asks for storage and camera; video on adds
                // audio recording, whatever the picture toggle says.
                String[] need = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"};
                if (videoToggle.isChecked()) {
                    need = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA", "android.permission.RECORD_AUDIO"};
                }
                PermissionActivity.PermissionHandler.getInstance(this).requestPermissions(need, new ObserverPreferencePermissionListener(this, pictureToggle, videoToggle), false);
            }
        }
    }

    /**
     * The no-argument Handler is bound to the calling thread's Looper, which is the main thread
     * when called from onActivityResult.
     */
    public void startAccountAuth(String account) {
        new GmailTokenThread(this, account, new Handler()).start();
    }

    public void updateTriggerSummary() {
        TextView triggerTextView = (TextView) findViewById(R.id.observer_trigger_summary_text);
        // The stored int is used directly as an index into the trigger name array, with 1 as the
        // default when nothing is saved.
        int triggerIndex = prefs.getInt(getString(R.string.pref_key_observer_trigger), 1);
        String[] triggerNames = getResources().getStringArray(R.array.observer_trigger_array);
        // The trigger name is inserted into the summary format string as its single argument.
        String summary = String.format(getString(R.string.pref_summary_observer_trigger), new Object[]{triggerNames[triggerIndex]});
        triggerTextView.setTextColor(-7829368);
        triggerTextView.setText(summary);
    }

    /**
     * Shows the stored warning comment, or the default comment text when none has been saved.
     */
    public void updateWarningCommentSummary() {
        ((TextView) findViewById(R.id.observer_warngin_comment_summary_text)).setText(
                prefs.getString(getString(R.string.pref_key_observer_warning_comment_str), getString(R.string.default_observer_wanring_comment)));
    }

    public void updateAutoLogSendingSummary() {
        TextView tv = (TextView) findViewById(R.id.observer_auto_log_sending_method_summary_text);
        // Cleared first because the email label is appended to the current text further down.
        tv.setText("");
        // All email-related rows are hidden before the saved methods are read, so a repeat call
        // after the method changes starts from a hidden state and shows only what applies.
        findViewById(R.id.observer_pref_auto_log_sending_email_sender_divider).setVisibility(View.GONE);
        findViewById(R.id.observer_pref_auto_log_sending_email_sender_layout).setVisibility(View.GONE);
        findViewById(R.id.observer_pref_auto_log_sending_email_recipient_divider).setVisibility(View.GONE);
        findViewById(R.id.observer_pref_auto_log_sending_email_recipient_layout).setVisibility(View.GONE);
        findViewById(R.id.observer_pref_auto_log_sending_picture_attachments_divider).setVisibility(View.GONE);
        findViewById(R.id.observer_pref_auto_log_sending_picture_attachments_layout).setVisibility(View.GONE);
        SharedPreferences sharedPreferences;
        // This same instance is handed to the method-row listener at the end of the method, so
        // that listener sees the state this summary was drawn from.
        SendingMethods methods = new SendingMethods(this);
        if (methods.isSendingEnabled()) {
            // If sending is on but email is not, for example after an empty stored string, the
            // summary stays empty and every email row stays hidden.
            if (methods.isEmailEnabled()) {
                String email;
                findViewById(R.id.observer_pref_auto_log_sending_email_sender_divider).setVisibility(View.VISIBLE);
                findViewById(R.id.observer_pref_auto_log_sending_email_recipient_divider).setVisibility(View.VISIBLE);
                sharedPreferences = prefs;
                email = sharedPreferences.getString(getString(R.string.pref_key_observer_auto_log_sending_email_sender), "");
                // An empty sender hides only the sender summary line; the sender row itself is
                // still shown below so an account can be picked.
                if (email.equals("")) {
                    findViewById(R.id.observer_auto_log_sending_email_sender_summary_text).setVisibility(View.GONE);
                } else {
                    TextView senderTV = (TextView) findViewById(R.id.observer_auto_log_sending_email_sender_summary_text);
                    senderTV.setVisibility(View.VISIBLE);
                    senderTV.setText(email);
                }
                ((LinearLayout) findViewById(R.id.observer_pref_auto_log_sending_email_sender_layout)).setVisibility(View.VISIBLE);
                ((LinearLayout) findViewById(R.id.observer_pref_auto_log_sending_email_sender_layout)).setOnClickListener(
                        new EmailAccountPickListener(this));
                email = prefs.getString(getString(R.string.pref_key_observer_auto_log_sending_email_recipient), "");
                // Same rule for the recipient: no stored address hides its summary line but keeps
                // the row visible.
                if (email.equals("")) {
                    findViewById(R.id.observer_auto_log_sending_email_recipient_summary_text).setVisibility(View.GONE);
                } else {
                    TextView recipientTV = (TextView) findViewById(R.id.observer_auto_log_sending_email_recipient_summary_text);
                    recipientTV.setVisibility(View.VISIBLE);
                    recipientTV.setText(email);
                }
                ((LinearLayout) findViewById(R.id.observer_pref_auto_log_sending_email_recipient_layout)).setVisibility(View.VISIBLE);
                ((LinearLayout) findViewById(R.id.observer_pref_auto_log_sending_email_recipient_layout)).setOnClickListener(
                        new EmailRecipientClickListener(this));
                // Appended to the text cleared at the top, so the summary ends up holding just the
                // email label.
                tv.setText(tv.getText() + getString(R.string.array_item_observer_auto_log_sending_method_email));

                LinearLayout v = (LinearLayout) findViewById(R.id.observer_pref_auto_log_sending_picture_attachments_layout);
                v.setVisibility(View.VISIBLE);
                findViewById(R.id.observer_pref_auto_log_sending_picture_attachments_divider).setVisibility(View.VISIBLE);
                sharedPreferences = prefs;
                // Picture attachments default to true when the preference is unset.
                boolean attachmentsChecked = sharedPreferences.getBoolean(getString(R.string.pref_key_observer_auto_log_sending_picture_attachments), true);
                CompoundButton attachmentsCheckBox = (CompoundButton) findViewById(R.id.observer_auto_log_sending_picture_attachments_checkbox);
                attachmentsCheckBox.setChecked(attachmentsChecked);
                attachmentsCheckBox.setClickable(false);
                // Row listeners are created again on every call, replacing the ones set by an
                // earlier call.
                v.setOnClickListener(new AutoLogPictureClickListener(this, attachmentsCheckBox));
            }
        } else {
            // With sending disabled, the summary shows the disable label, and the email rows stay
            // hidden.
            tv.setText(R.string.array_item_observer_auto_log_sending_method_disable);
            findViewById(R.id.observer_pref_auto_log_sending_email_sender_divider).setVisibility(View.GONE);
            findViewById(R.id.observer_pref_auto_log_sending_email_sender_layout).setVisibility(View.GONE);
            findViewById(R.id.observer_pref_auto_log_sending_email_recipient_divider).setVisibility(View.GONE);
            findViewById(R.id.observer_pref_auto_log_sending_email_recipient_layout).setVisibility(View.GONE);
            findViewById(R.id.observer_pref_auto_log_sending_picture_attachments_divider).setVisibility(View.GONE);
            findViewById(R.id.observer_pref_auto_log_sending_picture_attachments_layout).setVisibility(View.GONE);
        }
        ((LinearLayout) findViewById(R.id.observer_pref_auto_log_sending_method_layout)).setOnClickListener(
                new AutoLogMethodClickListener(this, methods));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Set only for request 1000 with RESULT_OK; the account read happens after the switch.
        boolean success = false;
        String account;
        // Request 1000 and request 1001 both lead to account authorisation when the result is
        // RESULT_OK. Request 1000 goes through the success flag, and 1001 goes there
        // directly. In both cases the Intent is read for the "authAccount" extra, so a null Intent
        // on success would throw.
        switch (requestCode) {
            case 1000:
                if (resultCode == RESULT_OK) {
                    success = true;
                    break;
                }
                break;
            case 1001:
                if (resultCode == RESULT_OK) {
                    account = data.getStringExtra("authAccount");
                    startAccountAuth(account);
                    break;
                }
                break;
        }
        // Reached only for request 1000; request 1001 has already started authorisation inside the
        // switch.
        if (success) {
            account = data.getStringExtra("authAccount");
            startAccountAuth(account);
        }
    }
}
