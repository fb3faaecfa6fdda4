/*
 * A task posted to the handler that calls startCameraPreview on the controller held by its surface
 * callback.
 */
package app.lockscreen;

public class CameraRetryRunnable implements Runnable {
  public final CameraSurfaceCallback callback;

  public CameraRetryRunnable(CameraSurfaceCallback callback) {
    this.callback = callback;
  }

  @Override
  public void run() {
    callback.lockScreen.startCameraPreview();
  }
}
