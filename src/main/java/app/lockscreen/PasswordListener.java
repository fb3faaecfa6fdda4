/*
 * Forwards PasswordView events to the lock screen controller. OK checks the pinEntry text against
 * passwordInfo.info, digit keys go to onPinDigit, delete trims the last character and a long press
 * on delete makes the PIN visible.
 */
package app.lockscreen;

import com.security.protector.applocker.R;
import com.security.protector.view.PasswordTextView;
import com.security.protector.view.PasswordView;

public class PasswordListener extends PasswordView.PasswordEventListener {

    public final LockScreenController lockScreen;

    @Override
    public void onOk() {
        PasswordTextView textView = (PasswordTextView) lockScreen.contentView.findViewById(R.id.pinEntry);
        lockScreen.checkPassword(lockScreen.passwordInfo.info, textView.getText());
    }

    @Override
    public void onKey(String pin) {
        lockScreen.onPinDigit(pin);
    }

    @Override
    public void onDeleteLongPress() {
        lockScreen.setPinVisible(true);
    }

    @Override
    public void onDelete() {
        // Delete does nothing when the content view has no pinEntry.
        PasswordTextView textView = (PasswordTextView) lockScreen.contentView.findViewById(R.id.pinEntry);
        if (textView != null) {
            textView.deleteLast();
        }
    }

    public PasswordListener(LockScreenController lockScreen) {
        this.lockScreen = lockScreen;
    }
}
