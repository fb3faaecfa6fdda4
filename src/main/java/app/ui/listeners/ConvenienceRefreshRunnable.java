/*
 * Wraps the lock-convenience activity's notifyLockConvUpdate call in a Runnable, so the refresh
 * can be queued and run later, for example by a Handler.
 */
package app.ui.listeners;

import com.security.protector.applocker.preference.LockConveniencePreferenceActivity;

public class ConvenienceRefreshRunnable implements Runnable {
    public final LockConveniencePreferenceActivity activity;

    public ConvenienceRefreshRunnable(LockConveniencePreferenceActivity lockConveniencePreferenceActivity) {
        this.activity = lockConveniencePreferenceActivity;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.activity.notifyLockConvUpdate();
    }
}
