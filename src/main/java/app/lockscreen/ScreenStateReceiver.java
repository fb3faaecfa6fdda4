/*
 * Pauses and resumes the lock screen with the display. On screen off it cancels fingerprint
 * listening if that is enabled, schedules a 60 s timeout, saves the session, stops media and
 * destroys the ad banner. On screen on it handles fingerprint, refreshes the clock, schedules a 3
 * s timeout, starts a session and shows the banner.
 */
package app.lockscreen;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class ScreenStateReceiver extends BroadcastReceiver {

    public final LockScreenController owner;

    public ScreenStateReceiver(LockScreenController owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("android.intent.action.SCREEN_OFF")) {
            if (this.owner.passwordInfo.fingerprintEnabled) {
                this.owner.cancelFingerprint();
            }
            this.owner.scheduleTimeout(60000);
            this.owner.saveSession();
            this.owner.stopAllMedia();
            this.owner.destroyAdBanner();
        } else if (intent.getAction().equals("android.intent.action.SCREEN_ON")) {
            if (this.owner.passwordInfo.fingerprintEnabled) {
                // While the keyguard is up, wait for the user to unlock the device
                if (ViewUtils.isKeyguardLocked((KeyguardManager) this.owner.context.getSystemService(Context.KEYGUARD_SERVICE))) {
                    // The null check stops repeated screen-on events while locked from registering
                    // a second user-present receiver.
                    if (this.owner.unlockReceiver == null) {
                        this.owner.unlockReceiver = new ServiceStopReceiver(this);
                        this.owner.context.registerReceiver(this.owner.unlockReceiver, new IntentFilter("android.intent.action.USER_PRESENT"));
                    }
                } else if (!this.owner.startFingerprintAuth()) {
                    this.owner.showPasswordViewIfFingerprint();
                }
            }
            this.owner.updateClock();
            this.owner.scheduleTimeout(3000);
            this.owner.startSession();
            this.owner.showAdBanner(this.owner.passwordInfo.fingerprintEnabled);
        }
    }
}
