/*
 * Fingerprint callback for the lock screen controller: a success unlocks, help text goes to the
 * info label, and an error either schedules a retry or ends authentication. hasFailed and
 * errorStartTime together decide when a retry happens and when an intruder capture happens.
 */
package app.lockscreen;

import android.hardware.fingerprint.FingerprintManager;
import android.widget.TextView;

import com.security.protector.applocker.R;

public class FingerprintAuthCallback extends FingerprintManager.AuthenticationCallback {
  /**
   * Set by onAuthenticationFailed and never cleared here, so a later lockout triggers intruder
   * capture only after at least one fingerprint was rejected.
   */
  public boolean hasFailed;
  public final FingerprintManager fingerprintManager;
  public final LockScreenController lockScreen;

  public FingerprintAuthCallback(LockScreenController lockScreen, FingerprintManager fingerprintManager) {
    this.lockScreen = lockScreen;
    this.fingerprintManager = fingerprintManager;
  }

  /**
   * Zero means no error yet. It is set once and never cleared, so the 5-second retry window counts
   * from the first error this callback sees.
   */
  public long errorStartTime;

  @Override
  public void onAuthenticationError(int errMsgId, CharSequence errString) {
    if(errorStartTime == 0) {
      errorStartTime = System.currentTimeMillis();
    }
    // A cancel within 5 seconds of the first error restarts authentication shortly
    if(errMsgId == FingerprintManager.FINGERPRINT_ERROR_CANCELED && System.currentTimeMillis() - errorStartTime < 5000) {
      // Example: a cancel 1 s after the first error retries in 500 ms, while a cancel at 6 s falls
      // through and ends authentication.
      lockScreen.handler.postDelayed(new FingerprintRetryRunnable(this, fingerprintManager), 500);
      return;
    }

    lockScreen.cancelFingerprint();
    // A user cancel falls back to the password view; any other error shows the system's message in
    // the info label.
    if(errMsgId == FingerprintManager.FINGERPRINT_ERROR_USER_CANCELED) {
      lockScreen.showPasswordViewIfFingerprint();
    } else {
      TextView fingerprintInfoText = (TextView) lockScreen.contentView.findViewById(R.id.fingerprint_info_text);
      if(fingerprintInfoText != null) {
        fingerprintInfoText.setText(errString);
      }
    }
    if(hasFailed && errMsgId==FingerprintManager.FINGERPRINT_ERROR_LOCKOUT) {
      lockScreen.captureIntruder(true);
    }
  }

  @Override
  public void onAuthenticationFailed() {
    hasFailed = true;
  }

  @Override
  public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
    TextView fingerprintInfoText = (TextView) lockScreen.contentView.findViewById(R.id.fingerprint_info_text);
    if(fingerprintInfoText != null) {
      fingerprintInfoText.setText(helpString);
    }
  }

  @Override
  public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
    lockScreen.unlock();
  }
}
