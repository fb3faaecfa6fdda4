/*
 * A LockScreen.DelayedAction that adds no members and keeps nothing from its argument.
 */
package app.lockscreen;

public class EmptyControllerCallback implements LockScreen.DelayedAction {

    public EmptyControllerCallback(LockScreen lockScreen) {
    }
}
