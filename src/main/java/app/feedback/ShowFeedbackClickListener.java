/*
 * Handles the rate button. With five stars it opens the app's store page, passes true to
 * AdHelper.setRated and, when a callback is set, writes the "hasRated" preference, so
 * RateDialog.show stops appearing unless alwaysShow is set. With fewer stars it dismisses every
 * dialog in DialogTracker, drops the tracker, and builds a feedback dialog whose cancel and submit
 * buttons go to CancelClickListener and SubmitClickListener. The rate button is disabled at zero
 * stars, so the feedback path normally sees counts 1 to 4.
 */
package app.feedback;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import app.rating.config.RateCallback;
import app.rating.config.RateConfig;
import app.rating.config.RateDialogBuilder;

import com.security.protector.applocker.R;

import app.ads.loader.AdHelper;

public class ShowFeedbackClickListener implements View.OnClickListener {

    public final RateDialog rateDialog;
    public final Context context;
    public final RateConfig config;
    public final RateCallback listener;

    public ShowFeedbackClickListener(RateDialog rateDialog, Context context, RateConfig config, RateCallback listener) {
        this.rateDialog = rateDialog;
        this.context = context;
        this.config = config;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The rating dialog closes first on both paths, and its dismiss listener logs step 1.
        rateDialog.dialog.dismiss();
        // Only a five-star count leads to the store.
        if (rateDialog.selectedStar > 4) {
            // open the store page in the market app, else with any handler
            try {
                // The first intent targets config.marketPackage, set by RateController. If
                // starting it throws, for example because that app is absent, a second intent
                // without a package and with NEW_TASK is tried; a failure there is only printed.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(config.storeUrl));
                if (!TextUtils.isEmpty(config.marketPackage)) {
                    intent.setPackage(config.marketPackage);
                }
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(config.storeUrl));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (Exception retryError) {
                    retryError.printStackTrace();
                }
            }
            // The rated state is stored only when a callback is set, and it must be a
            // RateCallbackImpl to supply the activity.
            if (listener != null) {
                RateCallbackImpl callback = (RateCallbackImpl) listener;

                AdHelper.setRated(callback.activity,true);

                // This is the same key RateDialog.show reads from the default shared preferences;
                // apply writes it asynchronously.
                PreferenceManager.getDefaultSharedPreferences(callback.activity).edit().putBoolean("hasRated", true).apply();
            }
            if (rateDialog.dialog != null && rateDialog.dialog.isShowing()) {
                rateDialog.dialog.dismiss();
            }
        } else {
            // dismiss and forget every tracked dialog
            if (DialogTracker.current == null) {
                DialogTracker.current = new DialogTracker();
            }
            DialogTracker tracker = DialogTracker.current;
            for (DialogTracker.DialogEntry entry : tracker.dialogs) {
                if (entry != null) {
                    Dialog trackedDialog = entry.dialog;
                    if (trackedDialog != null) {
                        trackedDialog.dismiss();
                        // Each entry loses its dialog reference as it goes. The list is then
                        // cleared and the static tracker set to null, so the next show starts a
                        // new tracker.
                        entry.dialog = null;
                    }
                }
            }
            tracker.dialogs.clear();
            tracker.dialogs = null;
            DialogTracker.current = null;

            // One session object is handed to all three listeners; it carries no state.
            FeedbackSession session = new FeedbackSession();
            View view = LayoutInflater.from(context).inflate(R.layout.lib_rate_dialog_feedback, null);
            AlertDialog.Builder builder = new RateDialogBuilder(context);
            builder.setView(view);

            // The dialog is created before the listeners because cancel and submit both dismiss
            // this exact dialog, and its dismiss logs step 3.
            AlertDialog dialog = builder.create();
            CheckBox checkBox1 = (CheckBox) view.findViewById(R.id.feedback_option_1);
            CheckBox checkBox2 = (CheckBox) view.findViewById(R.id.feedback_option_2);
            CheckBox checkBox3 = (CheckBox) view.findViewById(R.id.feedback_option_3);
            CheckBox checkBox4 = (CheckBox) view.findViewById(R.id.feedback_option_4);

            Button cancelButton = (Button) view.findViewById(R.id.btn_cancel);
            // Both button labels are upper-cased with the default locale.
            cancelButton.setText(context.getString(R.string.lib_rate_btn_cancel).toUpperCase());
            cancelButton.setOnClickListener(new CancelClickListener(session, listener, dialog));

            Button feedbackButton = (Button) view.findViewById(R.id.btn_submit);
            feedbackButton.setText(context.getString(R.string.lib_rate_btn_submit).toUpperCase());
            CheckBox checkBox5 = (CheckBox) view.findViewById(R.id.feedback_option_5);

            // The submit listener gets all five boxes, so checkBox5 must be looked up before this
            // line.
            feedbackButton.setOnClickListener(new SubmitClickListener(session, listener, checkBox1, checkBox2, checkBox3, checkBox4, checkBox5, dialog));
            dialog.setOnDismissListener(new RateDismissListener(session, listener));

            // The dark theme applies the same colour to all five boxes and both buttons.
            if (config.darkTheme) {
                view.setBackgroundResource(R.drawable.lib_rate_dialog_bg_dark);
                ((TextView) view.findViewById(R.id.feedback_tip)).setTextColor(ContextCompat.getColor(context, R.color.lib_rate_dialog_message_text_color_dark));
                checkBox1.setTextColor(ContextCompat.getColor(context, R.color.lib_rate_dialog_message_text_color_dark));
                checkBox2.setTextColor(ContextCompat.getColor(context, R.color.lib_rate_dialog_message_text_color_dark));
                checkBox3.setTextColor(ContextCompat.getColor(context, R.color.lib_rate_dialog_message_text_color_dark));
                checkBox4.setTextColor(ContextCompat.getColor(context, R.color.lib_rate_dialog_message_text_color_dark));
                checkBox5.setTextColor(ContextCompat.getColor(context, R.color.lib_rate_dialog_message_text_color_dark));

                checkBox1.setButtonDrawable(R.drawable.lib_rate_checkbox_dark);
                checkBox2.setButtonDrawable(R.drawable.lib_rate_checkbox_dark);
                checkBox3.setButtonDrawable(R.drawable.lib_rate_checkbox_dark);
                checkBox4.setButtonDrawable(R.drawable.lib_rate_checkbox_dark);
                checkBox5.setButtonDrawable(R.drawable.lib_rate_checkbox_dark);

                cancelButton.setTextColor(ContextCompat.getColor(context, R.color.lib_rate_dialog_button_enable_color_dark));
                feedbackButton.setTextColor(ContextCompat.getColor(context, R.color.lib_rate_dialog_button_enable_color_dark));
            }
            // This dialog gets no tracker entry, so a later feedback path will not close it.
            dialog.show();

        }

    }
}
