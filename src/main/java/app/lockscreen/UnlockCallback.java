/*
 * DelayedAction with no members of its own; the constructor argument is discarded.
 */
package app.lockscreen;

public class UnlockCallback implements LockScreen.DelayedAction {
  public UnlockCallback(UnlockStateReceiver stateReceiver) {}
}
