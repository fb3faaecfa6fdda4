/*
 * Starts the camera preview for the lock screen on a worker thread. It opens the camera if needed,
 * attaches the preview surface, starts the preview and then posts an autofocus task to the lock
 * screen's handler.
 */
package app.lockscreen;

import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class CameraPreviewStarter extends Thread {

    public final LockScreenController lockScreen;

    public CameraPreviewStarter(LockScreenController lockScreen) {
        this.lockScreen = lockScreen;
    }

    @Override
    public void run() {
        // Does nothing while a recorder exists or when there is no preview view.
        if (lockScreen.recorder == null) {
            SurfaceView previewView = lockScreen.previewView;
            if (previewView != null) {
                SurfaceHolder previewHolder = previewView.getHolder();
                try {
                    // An already open camera is reused rather than opened again.
                    if (lockScreen.camera == null) {
                        lockScreen.camera = lockScreen.openCamera();
                    }
                    if (lockScreen.camera != null) {
                        lockScreen.camera.setPreviewDisplay(previewHolder);
                        lockScreen.camera.startPreview();
                        // With zero delay the autofocus task runs on the handler's thread as soon
                        // as it is free, after the preview has started.
                        lockScreen.handler.postDelayed(new CameraAutoFocusTask(lockScreen), 0);
                    }
                } catch (Throwable e) {
                    // Any failure while attaching or starting the preview releases the camera.
                    lockScreen.releaseCamera();
                }
            }
        }
    }
}
