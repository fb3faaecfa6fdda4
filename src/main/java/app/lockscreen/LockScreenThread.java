/*
 * Thread type built from a LockScreen and a DelayedAction; starting it performs no work.
 */
package app.lockscreen;

public class LockScreenThread extends Thread {
    public LockScreenThread(LockScreen lockScreen, LockScreen.DelayedAction delayedAction) {
    }

    @Override
    public void run() {
    }
}
