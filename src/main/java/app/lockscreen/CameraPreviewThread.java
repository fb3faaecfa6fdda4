/*
 * A background thread that starts the camera preview on the lock screen's preview surface and
 * opens the camera first if needed. It does nothing while a recorder exists.
 */
package app.lockscreen;

import android.view.SurfaceHolder;

public class CameraPreviewThread extends Thread {

  public final LockScreen lockScreen;

  public CameraPreviewThread(LockScreen lockScreen) {
    this.lockScreen = lockScreen;
  }

  @Override
  public void run() {
    // Skipped when a recorder is active or there is no preview view to draw into.
    if(lockScreen.recorder==null && lockScreen.cameraPreview != null) {
      SurfaceHolder surfaceHolder = lockScreen.cameraPreview.getHolder();
      try {
        if (lockScreen.camera == null) {
          lockScreen.camera = lockScreen.openCamera();
        }
        if(lockScreen.camera != null) {
          lockScreen.camera.setPreviewDisplay(surfaceHolder);
          lockScreen.camera.startPreview();

          // A zero delay hands the autofocus task to the handler's thread as soon as possible.
          lockScreen.handler.postDelayed(new CameraAutoFocusRetryTask(lockScreen), 0);
        }
      } catch(Throwable e) {
        lockScreen.releaseCamera();
      }
    }
  }

}
