/*
 * A thread that calls startCameraPreview on the callback's controller away from the thread that
 * started it.
 */
package app.lockscreen;

public class CameraRetryThread extends Thread {
  public final CameraSurfaceCallback callback;

  public CameraRetryThread(CameraSurfaceCallback callback) {
    this.callback = callback;
  }

  @Override
  public void run() {
    callback.lockScreen.startCameraPreview();
  }
}
