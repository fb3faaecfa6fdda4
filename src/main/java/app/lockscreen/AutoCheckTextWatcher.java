package app.lockscreen;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Added only while automatic password checking is on: unlocks as soon as the typed text equals the
 * expected password.
 */
public class AutoCheckTextWatcher implements TextWatcher {

    public final LockScreen owner;
    public final String expected;

    public AutoCheckTextWatcher(LockScreen owner, String expected) {
        this.owner = owner;
        this.expected = expected;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The text is compared on every edit, so unlocking happens the moment it matches exactly.
        // A text that is longer or shorter never unlocks.
        if (s.toString().equals(expected)) {
            owner.performUnlockAction();
        }
    }
}
