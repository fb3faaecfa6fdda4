package app.lockscreen;

/**
 * The controller's twin of DelayedRestartRunnable: refreshes the clock and posts itself again
 * after the same delay.
 */
public class TimeoutRunnable implements Runnable
{
    public final LockScreenController owner;
    public final long delay;

    public TimeoutRunnable(LockScreenController owner, long delay)
    {
        this.owner = owner;
        this.delay = delay;
    }

    @Override
    public void run()
    {
        owner.updateClock();
        // This reposts owner.timeoutRunnable rather than this object, so replacing that field
        // changes what the next tick runs.
        owner.handler.postDelayed(owner.timeoutRunnable, delay);
    }
}
