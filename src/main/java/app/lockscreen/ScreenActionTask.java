/*
 * A LockScreen.LockCallback that holds an overlay and a runnable for later use; its own code adds
 * no behaviour beyond storing them.
 */
package app.lockscreen;

import com.security.protector.applocker.engine.SAPLockScreenService;

public class ScreenActionTask extends LockScreen.LockCallback {

    public final SAPLockScreenService.LockOverlay service;
    public final Runnable callback;

    public ScreenActionTask(SAPLockScreenService.LockOverlay service, Runnable callback) {
        this.service = service;
        this.callback = callback;
    }
}
