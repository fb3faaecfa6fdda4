/*
 * Action passed to the lock screen's delayed runner; it holds no state and ignores its receiver
 * argument.
 */
package app.lockscreen;

public class PatternStateCallback implements LockScreen.DelayedAction {
    public PatternStateCallback(ScreenReceiver screenReceiver) {
    }
}
