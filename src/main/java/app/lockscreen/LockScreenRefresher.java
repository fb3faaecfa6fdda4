/*
 * Posts a ServiceDispatchTask to the lock view's handler, so the overlay's release() runs on that
 * handler's thread instead of the caller's.
 */
package app.lockscreen;

import android.view.View;

import com.security.protector.applocker.engine.SAPLockScreenService;

public class LockScreenRefresher implements Runnable {

    public final SAPLockScreenService.LockOverlay service;

    public LockScreenRefresher(SAPLockScreenService.LockOverlay service) {
        this.service = service;
    }

    @Override
    public void run() {
        LockScreen delayedLock = service.lockView;
        ServiceDispatchTask task = new ServiceDispatchTask(this);
        View rootView = delayedLock.rootView;
        // Posting queues the release behind work already pending on that handler.
        delayedLock.handler.post(task);
    }
}
