/*
 * Keyguard exit listener that ignores both its lock screen argument and the exit result.
 */
package app.lockscreen;

import android.app.KeyguardManager;

public class KeyguardExitListener implements KeyguardManager.OnKeyguardExitResult {
  public KeyguardExitListener(LockScreen lockScreen) {
  }

  @Override
  public void onKeyguardExitResult(boolean success) {
  }
}
