/*
 * Handles the keyboard action key in the passcode field as a two-step setup. At step 0 it records
 * the typed passcode and asks for confirmation. At step 1 it compares the retyped value and calls
 * completeSetup on a match.
 */
package app.ui.listeners;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.security.protector.applocker.R;
import com.security.protector.applocker.preference.SetPasswordActivity;

public class PasscodeEditorActionListener implements TextView.OnEditorActionListener {
    public final EditText editText;
    public final SetPasswordActivity activity;

    public PasscodeEditorActionListener(SetPasswordActivity setPasswordActivity, EditText editText) {
        this.activity = setPasswordActivity;
        this.editText = editText;
    }

    @Override // android.widget.TextView.OnEditorActionListener
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // An empty field is ignored, but the action is still reported as handled.
        if (this.editText.getText().length() > 0) {
            // Any step value other than 0 or 1 makes the action do nothing.
            if (this.activity.step == 0) {
                this.activity.password = this.editText.getText().toString();
                this.editText.setText("");
                this.activity.setInfoMessage(this.activity.getString(R.string.set_password_passcode_confim));
                this.activity.step = 1;
            } else if (this.activity.step == 1) {
                // On mismatch the step stays 1, so only the confirmation is retried in a cleared
                // field.
                if (this.activity.password.equals(this.editText.getText().toString())) {
                    String password = this.activity.password;
                    this.activity.completeSetup();
                } else {
                    this.editText.setText("");
                    this.activity.setInfoMessage(this.activity.getString(R.string.set_password_passcode_confirm_fail));
                }
            }
        }
        // Returning true consumes the action, so the editor's default handling of it is skipped.
        return true;
    }
}
