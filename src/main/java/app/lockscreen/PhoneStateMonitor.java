package app.lockscreen;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class PhoneStateMonitor extends PhoneStateListener {

    public final LockService service;

    public PhoneStateMonitor(LockService service) {
        this.service = service;
    }

    @Override
    public void onDataConnectionStateChanged(int state) {
        // When mobile data lock is on, any state from DATA_CONNECTING up (connecting or
        // connected) turns mobile data back off.
        if (service.mobileDataLock && state >= TelephonyManager.DATA_CONNECTING) {
            service.setMobileDataEnabled(service, false);
        }
    }
}
