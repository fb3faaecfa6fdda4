/*
 * Counts down a lockout once per second on the handler. While lockoutSeconds is positive, each run
 * shows the remaining seconds, decrements the count and reposts itself. The first run at zero
 * clears the message, re-enables input, refreshes the prompt and resets the attempt allowance.
 */
package app.lockscreen;

import android.widget.TextView;

import com.security.protector.applocker.R;
import app.listeners.UnlockRestrictionManager;

public class RetryCountdown implements Runnable {
  public final LockScreenController lockScreen;

  public RetryCountdown(LockScreenController lockScreen) {
    this.lockScreen = lockScreen;
  }

  @Override
  public void run() {
    TextView msgTextView = (TextView) lockScreen.contentView.findViewById(R.id.info_msg_text);
    if (lockScreen.lockoutSeconds > 0) {
      if (msgTextView != null) {
        msgTextView.setText(lockScreen.context.getString(R.string.info_possible_retry_time_text) + " " + lockScreen.lockoutSeconds + " " + lockScreen.context.getString(R.string.info_possible_retry_time_text2));
      }
      lockScreen.lockoutSeconds--;
      // For example, 3 shows 3, 2 and 1 one second apart, and the fourth run ends the lockout.
      lockScreen.handler.postDelayed(this, 1000L);
    } else {
      if (msgTextView != null) {
        msgTextView.setText("");
      }
      lockScreen.enableInput();
      int lockoutType = lockScreen.passwordInfo.lockType;
      // Lock types 0 and 2 refresh through updateMessage; every other type redraws the info view
      // for that type.
      switch (lockoutType) {
        case 0:
        case 2:
          lockScreen.updateMessage();
          break;

        default:
          lockScreen.updateInfoView(lockoutType);
      }
      UnlockRestrictionManager unlockRestrictionManager = UnlockRestrictionManager.getInstance(lockScreen.context);
      // Attempts are refilled to the default limit while failureCount grows by one for each
      // finished lockout.
      unlockRestrictionManager.remainingAttempts = unlockRestrictionManager.defaultLimit;
      unlockRestrictionManager.failureCount++;
    }
  }
}
