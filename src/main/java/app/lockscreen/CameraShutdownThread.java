/*
 * Runs the lock screen's startVideoRecording on its own thread instead of the caller's.
 */
package app.lockscreen;

public class CameraShutdownThread extends Thread {

    public final LockScreenController lockScreen;

    public CameraShutdownThread(LockScreenController lockScreen) {
        this.lockScreen = lockScreen;
    }

    @Override
    public void run() {
        lockScreen.startVideoRecording();
    }
}
