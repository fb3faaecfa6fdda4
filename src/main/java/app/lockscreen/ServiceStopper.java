/*
 * Wraps stopSelf on SAPLockScreenService in a Runnable so stopping the service can be posted to a
 * handler and run later.
 */
package app.lockscreen;

import com.security.protector.applocker.engine.SAPLockScreenService;

public class ServiceStopper implements Runnable {

    public final SAPLockScreenService service;

    public ServiceStopper(SAPLockScreenService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.stopSelf();
    }
}
