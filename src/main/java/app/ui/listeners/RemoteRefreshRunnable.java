/*
 * Resets the remote screen's switch through the activity when run.
 */
package app.ui.listeners;

import com.security.protector.applocker.preference.RemoteMainActivity;

public class RemoteRefreshRunnable implements Runnable
{
    public final RemoteMainActivity activity;

    public RemoteRefreshRunnable(RemoteMainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.resetSwitch();
    }
}
