/*
 * Delayed retry that clears the fingerprint info label and restarts authentication with the
 * controller's current cancel signal and callback. It does nothing when cancelSignal is null.
 */
package app.lockscreen;

import android.hardware.fingerprint.FingerprintManager;
import android.widget.TextView;

import com.security.protector.applocker.R;

public class FingerprintRetryRunnable implements Runnable {
  public final FingerprintAuthCallback callback;
  public final FingerprintManager manager;

  public FingerprintRetryRunnable(FingerprintAuthCallback callback, FingerprintManager manager) {
    this.callback = callback;
    this.manager = manager;
  }

  @Override
  public void run() {
    if(callback.lockScreen.cancelSignal != null) {
      TextView fingerprintInfoText = (TextView) callback.lockScreen.contentView.findViewById(R.id.fingerprint_info_text);
      if(fingerprintInfoText != null) {
        fingerprintInfoText.setText("");
      }
      try {
        // It passes the controller's fingerprintCallback, not this runnable's callback field.
        // Exceptions from authenticate are ignored.
        manager.authenticate(null, callback.lockScreen.cancelSignal, 0, callback.lockScreen.fingerprintCallback, null);
      } catch (Exception e) {
      }
    }
  }
}
