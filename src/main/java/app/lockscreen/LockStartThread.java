/*
 * A thread that calls the lock screen's startRecording away from the thread that started it.
 */
package app.lockscreen;

public class LockStartThread extends Thread {
  public final LockScreen lockScreen;

  public LockStartThread(LockScreen lockScreen) {
    this.lockScreen = lockScreen;
  }

  @Override
  public void run() {
    lockScreen.startRecording();
  }
}
