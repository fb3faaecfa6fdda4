/*
 * Keypad listener that feeds digits into a LockScreen's PIN view, capped at 8 characters, and
 * checks the entry against the stored password.
 */
package app.lockscreen;

import com.security.protector.view.PasswordView;

public class PasswordKeypadListener extends PasswordView.PasswordEventListener {
	public final LockScreen owner;

	public PasswordKeypadListener(LockScreen lockScreen) {
		owner = lockScreen;
	}

	@Override
	public void onKey(String key) {
		// Keys are ignored once 8 digits have been entered.
		if (owner.pinView != null && owner.pinView.getText().length() < 8) {
			owner.pinView.appendDigit(key.charAt(0));
			if (LockSettings.getInstance(owner.context).isAutoPasswordChecking()) {
				String password = owner.lockInfo.info;
				String text = owner.pinView.getText();
				if (text.equals(password)) {
					owner.performUnlockAction();
				} else if (text.length() >= 8) {
					owner.handler.postDelayed(new PasswordResetTask(owner), 500);
					owner.onWrongPassword();
				}
			}
		}
	}

	@Override
	public void onOk() {
		owner.checkPassword(owner.lockInfo.info, owner.pinView.getText());
	}

	@Override
	public void onDelete() {
		if (owner.pinView != null) {
			owner.pinView.deleteLast();
		}
	}

	@Override
	public void onDeleteLongPress() {
		if (owner.pinView != null) {
			owner.pinView.clear(true);
		}
	}
}
