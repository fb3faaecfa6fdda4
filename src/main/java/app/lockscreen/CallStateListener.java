/*
 * Waits for a phone call to end before the whole-device lock is applied.
 */
package app.lockscreen;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class CallStateListener extends PhoneStateListener {
    public final ScreenStateReceiver2 receiver;
    public final TelephonyManager telephony;

    public CallStateListener(ScreenStateReceiver2 receiver, TelephonyManager telephony) {
        this.receiver = receiver;
        this.telephony = telephony;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        if (state == TelephonyManager.CALL_STATE_IDLE) {
            // On idle, a check is posted 5 s later on the service handler and this listener
            // unregisters itself, so it acts once per registration.
            receiver.service.handler.postDelayed(new CallStateCheckRunnable(this), 5000L);
            telephony.listen(this, LISTEN_NONE);
        }
    }
}
