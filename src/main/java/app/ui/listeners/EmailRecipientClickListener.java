/*
 * Opens a dialog for editing the recipient address of auto-sent logs, prefilled with the stored
 * value. The field is built in code, inside a layout that adds side margins. After the dialog is
 * shown, the positive button's view listener is replaced by EmailSaveClickListener, which shares
 * the field and the dialog with it and decides when the dialog may close.
 */
package app.ui.listeners;

import android.app.AlertDialog;
import android.app.Dialog;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.security.protector.applocker.R;
import com.security.protector.applocker.preference.ObserverPreferenceActivity;

import app.lockscreen.ViewUtils;

public class EmailRecipientClickListener implements View.OnClickListener {
    public final ObserverPreferenceActivity activity;

    public EmailRecipientClickListener(final ObserverPreferenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        // An empty string is the default, so a first-time user sees an empty field.
        String curEmail = activity.prefs.getString(activity.getString(R.string.pref_key_observer_auto_log_sending_email_recipient), "");
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(activity);
        LinearLayout layout = new LinearLayout(activity);
        final EditText edit = new EditText(activity);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins of 15 dp on each side are converted to pixels for the current screen density.
        layoutParams.leftMargin = ViewUtils.dpToPx(activity, 15F);
        layoutParams.rightMargin = ViewUtils.dpToPx(activity, 15F);
        layout.addView(edit, layoutParams);
        edit.setText(curEmail);
        edit.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        // Selecting the whole prefilled address lets the first keystroke replace it.
        edit.selectAll();
        edit.requestFocus();
        builder.setTitle(R.string.pref_title_observer_auto_log_sending_email_recipient);
        builder.setView(layout);
        // The dialog button listener is a no-op; the save logic is attached to the button view
        // below instead.
        builder.setPositiveButton(R.string.dialog_ok, new EmptyDialogListener(this));
        builder.setNegativeButton(R.string.dialog_cancel, null);
        AlertDialog dialog = builder.create();
        dialog.show();
        // getButton returns the button only once the dialog is shown, so this must follow show().
        // Replacing the button's own click listener bypasses AlertDialog's automatic dismiss, so
        // the dialog stays open until the save listener closes it.
        Button confirmButton = dialog.getButton(Dialog.BUTTON_POSITIVE);
        confirmButton.setOnClickListener(new EmailSaveClickListener(this, edit, dialog));
        // Forces the soft keyboard to appear along with the focused field.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }
}
