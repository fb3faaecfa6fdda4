/*
 * Keyguard exit callback that ignores the result; the controller passed in is not kept.
 */
package app.lockscreen;

import android.app.KeyguardManager;

public class EmptyKeyguardExitListener implements KeyguardManager.OnKeyguardExitResult {
	public EmptyKeyguardExitListener(LockScreenController controller) {
	}

	@Override
	public void onKeyguardExitResult(boolean success) {
	}
}
