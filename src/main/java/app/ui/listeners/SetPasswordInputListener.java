/*
 * Connects the on-screen PIN keypad to the PIN display during setup. Digit keys append up to eight
 * digits, delete removes the last one, and a long press on delete clears everything. OK drives the
 * two-step entry: step 0 records the PIN, and step 1 confirms it before calling completeSetup.
 */
package app.ui.listeners;

import com.security.protector.applocker.R;
import com.security.protector.applocker.preference.SetPasswordActivity;
import com.security.protector.view.PasswordTextView;
import com.security.protector.view.PasswordView;

public class SetPasswordInputListener extends PasswordView.PasswordEventListener {
    public final SetPasswordActivity activity;
    public final PasswordTextView passwordText;

    public SetPasswordInputListener(SetPasswordActivity setPasswordActivity, PasswordTextView passwordTextView) {
        this.activity = setPasswordActivity;
        this.passwordText = passwordTextView;
    }

    @Override // com.security.protector.view.PasswordView.PasswordEventListener
    public void onOk() {
        // OK with no digits entered does nothing.
        if (this.passwordText.getText().length() > 0) {
            SetPasswordActivity setPasswordActivity = this.activity;
            int i = setPasswordActivity.step;
            // Step 0: keep the first PIN, clear and redraw the display, then ask for the same PIN
            // again.
            if (i == 0) {
                setPasswordActivity.password = this.passwordText.getText();
                this.passwordText.clear(false);
                this.passwordText.invalidate();
                this.activity.setInfoMessage(this.activity.getString(R.string.set_password_pin_confim));
                this.activity.step = 1;
            } else if (i == 1) {
                // On a mismatch the step stays 1 and the stored first entry is kept, so the user
                // retries only the confirmation in a cleared field.
                if (setPasswordActivity.password.equals(this.passwordText.getText())) {
                    String password = this.activity.password;
                    this.activity.completeSetup();
                } else {
                    this.passwordText.clear(false);
                    this.passwordText.invalidate();
                    this.activity.setInfoMessage(this.activity.getString(R.string.set_password_pin_confirm_fail));
                }
            }
        }
    }

    @Override // com.security.protector.view.PasswordView.PasswordEventListener
    public void onKey(String digit) {
        // Digits beyond the eighth are dropped, and only the first character of each key string is
        // used; e.g. a key sending "5" appends '5'.
        if (this.passwordText.getText().length() < 8) {
            this.passwordText.appendDigit(digit.charAt(0));
        }
    }

    @Override // com.security.protector.view.PasswordView.PasswordEventListener
    public void onDelete() {
        this.passwordText.deleteLast();
    }

    @Override // com.security.protector.view.PasswordView.PasswordEventListener
    public void onDeleteLongPress() {
        // A long press clears the whole entry by calling clear with true, whereas the clears after
        // OK pass false.
        this.passwordText.clear(true);
    }
}
