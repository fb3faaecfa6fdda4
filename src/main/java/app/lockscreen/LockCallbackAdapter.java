/*
 * Implements LockScreen.DelayedAction with a constructor that keeps nothing from the lock screen
 * it receives.
 */
package app.lockscreen;

public class LockCallbackAdapter implements LockScreen.DelayedAction {

    public LockCallbackAdapter(LockScreen lockScreen) {

    }
}
