/*
 * Refreshes the owner's clock, then re-posts the owner's pending timeout runnable on its handler
 * after the stored delay in milliseconds.
 */
package app.lockscreen;

public class DelayedRestartRunnable implements Runnable
{
    public final LockScreen owner;
    public final long delay;

    public DelayedRestartRunnable(LockScreen owner, long delay)
    {
        this.owner = owner;
        this.delay = delay;
    }

    @Override
    public void run()
    {
        owner.refreshClock();
        owner.handler.postDelayed(owner.pendingTimeout, delay);
    }
}
