package app.lockscreen;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * With automatic password checking on, unlocks as soon as the typed text equals the password; a
 * text that does not match is left for the user to finish.
 */
public class PasswordTextWatcher implements TextWatcher {

    public final LockScreenController lockScreen;

    public PasswordTextWatcher(LockScreenController lockScreen) {
        this.lockScreen = lockScreen;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The watcher is attached once to a cached widget, so the setting is read on every change.
        if (LockSettings.getInstance(lockScreen.context).isAutoPasswordChecking()
                && s.toString().equals(lockScreen.passwordInfo.info)) {
            // passwordInfo.info is read on each change, so a password replaced later applies
            // without attaching the watcher again.
            lockScreen.unlock();
        }
    }
}
