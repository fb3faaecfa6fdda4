/*
 * Shows the overlay's lock view for the lock type stored in that view's lockInfo. The view is read
 * from the service on each run.
 */
package app.lockscreen;

import com.security.protector.applocker.engine.SAPLockScreenService;

public class LockScreenRunnable implements Runnable {

  public final SAPLockScreenService service;

  public LockScreenRunnable(SAPLockScreenService service) {
    this.service = service;
  }

  @Override
  public void run() {
    LockScreen lockScreen = service.overlay.lockView;
    lockScreen.showLockView(lockScreen.lockInfo.lockType, false);
  }
}
