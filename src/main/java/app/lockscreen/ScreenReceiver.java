/*
 * Follows screen on and off for the lock screen. Screen-off reschedules the timeout and releases
 * the session, player and ad. Screen-on refreshes the clock, sets a shorter timeout, restarts the
 * session and shows the ad.
 */
package app.lockscreen;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class ScreenReceiver extends BroadcastReceiver {
    public final LockScreen owner;

    public ScreenReceiver(LockScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
            if (owner.lockInfo.fingerprintEnabled) {
                // Screen-off cancels the fingerprint authentication (cancelTimeout cancels
                // fingerprintSignal); the timeout is then rescheduled for 60 s.
                owner.cancelTimeout();
            }
            owner.scheduleTimeout(60000L);
            owner.recordSession();
            owner.cleanPlayerResources();
            owner.destroyAd();
        } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
            if (owner.lockInfo.fingerprintEnabled) {
                if (!ViewUtils.isKeyguardLocked((KeyguardManager) owner.context
                        .getSystemService(Context.KEYGUARD_SERVICE))) {
                    // With the keyguard already gone the delayed action runs now. Otherwise a
                    // user-present receiver is registered, tracked in extraReceiver so a second
                    // screen-on does not register another.
                    owner.runDelayed(new PatternStateCallback(this));
                } else if (owner.extraReceiver == null) {
                    // keyguard is still shown: wait for the user to unlock the device
                    owner.extraReceiver = new UnlockStateReceiver(this);
                    owner.context.registerReceiver(owner.extraReceiver,
                            new IntentFilter(Intent.ACTION_USER_PRESENT));
                }
            }
            owner.refreshClock();
            // Screen-on uses a 3 s timeout in place of the 60 s set at screen-off.
            owner.scheduleTimeout(3000L);
            owner.startSession();
            owner.showAd(owner.lockInfo.fingerprintEnabled);
        }
    }
}
