/*
 * Runnable that calls stopAlarm on its LockScreen when run.
 */
package app.lockscreen;

public class LockCheckRunnable implements Runnable {
	public final LockScreen owner;

	public LockCheckRunnable(LockScreen lockScreen) {
		owner = lockScreen;
	}

	@Override
	public void run() {
		owner.stopAlarm();
	}
}
