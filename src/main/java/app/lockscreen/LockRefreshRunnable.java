/*
 * Runnable that calls stopAlarm on its LockScreenController when run, holding no other state.
 */
package app.lockscreen;

public class LockRefreshRunnable implements Runnable {
	public final LockScreenController owner;

	public LockRefreshRunnable(LockScreenController lockScreenController) {
		owner = lockScreenController;
	}

	@Override
	public void run() {
		owner.stopAlarm();
	}
}
