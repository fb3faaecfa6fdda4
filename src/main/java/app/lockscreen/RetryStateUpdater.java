/*
 * Lockout countdown for a LockScreen: while lockoutDuration is positive it shows the remaining
 * seconds, decrements it and reposts itself a second later. At zero it clears the message,
 * re-enables the input for the active lock type (keypad, pattern, text field with soft keyboard,
 * or gesture for types 0 to 3), refreshes the message or icon, and resets the restriction
 * manager's remaining attempts while counting one more failure.
 */
package app.lockscreen;

import android.content.Context;
import android.gesture.GestureOverlayView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.security.protector.applocker.R;
import com.security.protector.view.LockPatternView;
import com.security.protector.view.PasswordView;

import app.listeners.UnlockRestrictionManager;

public class RetryStateUpdater implements Runnable {
	public final LockScreen owner;

	@Override
	public void run() {
		TextView textView = (TextView) owner.lockView.findViewById(R.id.info_msg_text);
		View changePasswordButton;
		// Example: starting at 3, the text shows 3, 2 and 1 over three runs, and the fourth run, a
		// second later, re-enables input.
		if (owner.lockoutDuration > 0) {
			if (textView != null) {
				textView.setText(new StringBuilder(String.valueOf(owner.context.getString(
						R.string.info_possible_retry_time_text))).append(" ").append(
						owner.lockoutDuration).append(" ").append(
						owner.context.getString(R.string.info_possible_retry_time_text2))
						.toString());
			}
			owner.lockoutDuration--;
			// Reposting this same runnable keeps a single countdown chain, and returning here
			// holds the unlock steps back until zero.
			owner.handler.postDelayed(this, 1000);
			return;
		}
		PasswordView passwordView;
		if (textView != null) {
			textView.setText("");
		}
		if (owner.lockInfo.lockType == 0) {
			passwordView = (PasswordView) owner.lockView.findViewById(R.id.password_keypad_layout);
			if (passwordView != null) {
				passwordView.setButtonEnable(true);
			}
		} else {
			if (owner.lockInfo.lockType == 1) {
				LockPatternView patternView = (LockPatternView) owner.lockView.findViewById(R.id.pattern);
				if (patternView != null) {
					patternView.setEnabled(true);
					patternView.clearPattern();
					// For pattern and gesture the change-password button is re-enabled only when
					// the input view itself is found.
					changePasswordButton = owner.lockView.findViewById(R.id.change_password_btn);
					if (changePasswordButton != null) {
						changePasswordButton.setEnabled(true);
					}
				}
			} else if (owner.lockInfo.lockType == 2) {
				// The text field is made focusable again and given focus before the soft keyboard
				// is requested for it.
				if (owner.passwordEdit != null) {
					owner.passwordEdit.setEnabled(true);
					owner.passwordEdit.setFocusable(true);
					owner.passwordEdit.setFocusableInTouchMode(true);
					owner.passwordEdit.requestFocus();
					((InputMethodManager) owner.context.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(owner.passwordEdit, 0);
				}
			} else if (owner.lockInfo.lockType == 3) {
				GestureOverlayView gestureView = (GestureOverlayView) owner.lockView.findViewById(R.id.gesture_view);
				if (gestureView != null) {
					gestureView.setEnabled(true);
					changePasswordButton = owner.lockView.findViewById(R.id.change_password_btn);
					if (changePasswordButton != null) {
						changePasswordButton.setEnabled(true);
					}
				}
			}
		}
		// Keypad and text types update the message text; pattern and gesture refresh the info
		// icon.
		if (owner.lockInfo.lockType == 0 || owner.lockInfo.lockType == 2) {
			owner.updateMessage();
		} else {
			owner.refreshInfoIcon();
		}
		UnlockRestrictionManager restrictionManager = UnlockRestrictionManager.getInstance(owner.context);
		// Attempts restart at the default limit while failureCount keeps growing across lockouts.
		restrictionManager.remainingAttempts = restrictionManager.defaultLimit;
		restrictionManager.failureCount++;
	}

	public RetryStateUpdater(LockScreen lockScreen) {
		owner = lockScreen;
	}
}
