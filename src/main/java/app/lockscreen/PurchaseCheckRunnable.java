/*
 * Starts the purchase-check service once the device is unlocked and records when the check was
 * scheduled.
 */
package app.lockscreen;

import android.content.Intent;

import com.security.protector.applocker.PurchaseCheckService;

public class PurchaseCheckRunnable implements Runnable {
    public final ScreenStateReceiver2 receiver;
    public final long time;

    public PurchaseCheckRunnable(ScreenStateReceiver2 receiver, final long time) {
        this.receiver = receiver;
        this.time = time;
    }

    @Override
    public void run() {
        // While the keyguard is locked nothing happens and lastCheckTime stays unchanged, so the
        // next screen-on can schedule another check.
        if (!ViewUtils.isKeyguardLocked(receiver.service.keyguardManager)) {
            try {
                receiver.service.startService(new Intent(receiver.service,
                        PurchaseCheckService.class));
            } catch (Exception ignored) {
            }
            // The stored time is when the check was queued, and it is set even if starting the
            // service threw.
            receiver.service.lastCheckTime = time;
        }
    }
}
