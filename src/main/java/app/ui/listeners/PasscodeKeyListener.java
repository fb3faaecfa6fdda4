/*
 * Hardware-key counterpart of the passcode editor action. Pressing Enter runs the same two-step
 * setup: the first entry is stored at step 0 and compared with the confirmation at step 1.
 */
package app.ui.listeners;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.security.protector.applocker.R;
import com.security.protector.applocker.preference.SetPasswordActivity;

public class PasscodeKeyListener implements View.OnKeyListener {
    public final EditText editText;
    public final SetPasswordActivity activity;

    public PasscodeKeyListener(SetPasswordActivity setPasswordActivity, EditText editText) {
        this.activity = setPasswordActivity;
        this.editText = editText;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only key-down of Enter is handled; everything else is passed on by returning false.
        if (event.getAction() != KeyEvent.ACTION_DOWN || keyCode != KeyEvent.KEYCODE_ENTER) {
            return false;
        }
        // Enter on an empty field is still consumed, so nothing further happens.
        if (this.editText.getText().length() <= 0) {
            return true;
        }
        // First entry: keep the text as the passcode, clear the field, show the confirm prompt and
        // move to step 1.
        if (this.activity.step == 0) {
            this.activity.password = this.editText.getText().toString();
            this.editText.setText("");
            this.activity.setInfoMessage(this.activity.getString(R.string.set_password_passcode_confim));
            this.activity.step = 1;
        } else if (this.activity.step != 1) {
            return true;
        } else {
            // A confirmation equal to the stored first entry completes setup and consumes the key.
            if (this.activity.password.equals(this.editText.getText().toString())) {
                String password = this.activity.password;
                this.activity.completeSetup();
                return true;
            }
            // On mismatch the step stays 1, so only the confirmation is retried in a cleared field.
            this.editText.setText("");
            this.activity.setInfoMessage(this.activity.getString(R.string.set_password_passcode_confirm_fail));
        }
        return true;
    }
}
