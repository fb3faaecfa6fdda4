package app.lockscreen;

/**
 * Posted task that runs only while the shared lock screen is showing: it restarts the fingerprint
 * prompt and shows the warning icon.
 */
public class LockTask implements Runnable {
    public final LockScreenController lockScreen;

    public LockTask(LockScreenController lockScreen) {
        this.lockScreen = lockScreen;
    }

    @Override
    public void run() {
        if (LockScreenController.sharedFlag) {
            lockScreen.retryFingerprint();
            lockScreen.showWarningIcon();
        }
    }
}
