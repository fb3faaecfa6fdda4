/*
 * Feeds keypad events into the PIN entry field of the lock screen settings layout, looking the
 * field up again on each event.
 */
package app.listeners;

import android.view.View;

import com.security.protector.applocker.LockScreenSettingActivity;
import com.security.protector.applocker.R;
import com.security.protector.view.PasswordTextView;
import com.security.protector.view.PasswordView;

public class PinKeyListener extends PasswordView.PasswordEventListener {

    public final LockScreenSettingActivity activity;
    public final View rootView;

    public PinKeyListener(LockScreenSettingActivity activity, View rootView) {
        this.activity = activity;
        this.rootView = rootView;
    }

    /**
     * OK only clears the field here and reads no digits.
     */
    @Override
    public void onOk() {
        ((PasswordTextView) rootView.findViewById(R.id.pinEntry)).clear(true);
    }

    @Override
    public void onKey(String digit) {
        PasswordTextView textView = (PasswordTextView) this.rootView.findViewById(R.id.pinEntry);
        // Caps the entry at 8 digits, and any further keys are dropped. Only the first character
        // of the key string is used.
        if (textView.getText().length() < 8) {
            textView.appendDigit(digit.charAt(0));
        }
    }

    @Override
    public void onDelete() {
        ((PasswordTextView) rootView.findViewById(R.id.pinEntry)).deleteLast();
    }

    /**
     * A long press on delete clears everything, while a short press removes one digit.
     */
    @Override
    public void onDeleteLongPress() {
        ((PasswordTextView) rootView.findViewById(R.id.pinEntry)).clear(true);
    }
}
