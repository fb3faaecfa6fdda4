package app.ui.listeners;

import com.security.protector.applocker.preference.EntireLockMainActivity;

/**
 * Posted when the system home settings open for entire lock: turns entire lock on. The result
 * (request code 0) turns it off again unless this app became the default home.
 */
public class EntireLockRefreshRunnable implements Runnable {
    public final EntireLockMainActivity activity;

    public EntireLockRefreshRunnable(EntireLockMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Only switches on; turning it off again is left to the request code 0 result.
        activity.updateEntireLock(true);
    }
}
