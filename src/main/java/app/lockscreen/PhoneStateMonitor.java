package app.lockscreen;

import android.telephony.PhoneStateListener;

public class PhoneStateMonitor extends PhoneStateListener {

    public final LockService service;

    public PhoneStateMonitor(LockService service) {
        this.service = service;
    }

    @Override
    public void onDataConnectionStateChanged(int state) {
        // When mobile data lock is on, any state of 1 or above (connecting or connected) turns
        // mobile data back off.
        if (service.mobileDataLock && state >= 1) {
            service.setMobileDataEnabled(service, false);
        }
    }
}
