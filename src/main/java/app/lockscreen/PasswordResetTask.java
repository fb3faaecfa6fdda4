/*
 * Clears what was typed on the lock screen. Lock type 0 clears the PIN view and type 2 empties the
 * password field; other types, and views that are null, are left alone.
 */
package app.lockscreen;

import android.widget.EditText;

import com.security.protector.view.PasswordTextView;

public class PasswordResetTask implements Runnable {

    public final LockScreen owner;

    public PasswordResetTask(LockScreen owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        LockScreen owner = this.owner;
        int type = owner.lockInfo.lockType;
        if (type == 0) {
            PasswordTextView pinView = owner.pinView;
            if (pinView != null) {
                pinView.clear(true);
            }
        } else if (type == 2) {
            EditText passwordEdit = owner.passwordEdit;
            if (passwordEdit != null) {
                passwordEdit.setText("");
            }
        }
    }
}
