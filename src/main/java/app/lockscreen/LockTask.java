package app.lockscreen;

/**
 * Posted task that runs only while the shared lock screen is showing: it falls back from the
 * fingerprint widget to the password view and shows the warning icon.
 */
public class LockTask implements Runnable {
    public final LockScreenController lockScreen;

    public LockTask(LockScreenController lockScreen) {
        this.lockScreen = lockScreen;
    }

    @Override
    public void run() {
        if (LockScreenController.sharedFlag) {
            lockScreen.showPasswordViewIfFingerprint();
            lockScreen.showWarningIcon();
        }
    }
}
