/*
 * Surface callback for the lock screen preview. When the surface changes and the lock background
 * setting is the front camera, it starts the camera preview. It stops all media when the surface
 * is destroyed.
 */
package app.lockscreen;

import android.view.SurfaceHolder;

import com.security.protector.applocker.R;

public class CameraSurfaceCallback implements SurfaceHolder.Callback {
  public final LockScreenController lockScreen;

  public CameraSurfaceCallback(LockScreenController lockScreen) {
    this.lockScreen = lockScreen;
  }

  @Override
  public void surfaceCreated(SurfaceHolder holder) { }

  @Override
  public void surfaceChanged(SurfaceHolder holder, int format, int sizeX, int sizeY) {
    // Any other lock background choice leaves the camera untouched.
    if (!LockSettings.getInstance(lockScreen.context).getLockBack().equals(lockScreen.context.getString(R.string.array_item_lock_back_front_camera_value))) {
      return;
    }

    // Under 400 ms the preview starts through the handler; at 400 ms or more it runs on a separate
    // max-priority thread instead.
    if (LockScreenController.previewDelayMillis < 400L) {
      lockScreen.handler.post(new CameraRetryRunnable(this));
    } else {
      CameraRetryThread cameraPreviewThread = new CameraRetryThread(this);
      cameraPreviewThread.setPriority(Thread.MAX_PRIORITY);
      cameraPreviewThread.start();
    }
  }

  @Override
  public void surfaceDestroyed(SurfaceHolder holder) {
    lockScreen.stopAllMedia();
  }
}
