/*
 * Runnable that drops one package from the service's lock state. It removes the first matching
 * entry in pendingLockPackages and the package's entry in delayedLocks.
 */
package app.lockscreen;

public class PackageRemovalTask implements Runnable {

    public final String packageName;
    public final LockService.LockSettings state;

    public PackageRemovalTask(LockService.LockSettings state, String packageName) {
        this.state = state;
        this.packageName = packageName;
    }

    @Override
    public void run() {
        for (int i = 0; i < state.pendingLockPackages.size(); i++) {
            if (state.pendingLockPackages.get(i).equals(packageName)) {
                state.pendingLockPackages.remove(i);
                // Only the first match is removed, and stopping at once also avoids walking
                // indices that shifted after the removal.
                break;
            }
        }
        // Runs whether or not the package was found in the pending list.
        state.delayedLocks.remove(packageName);
    }
}
