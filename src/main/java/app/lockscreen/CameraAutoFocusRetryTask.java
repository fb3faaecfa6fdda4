/*
 * Starts auto focus on the lock screen's camera, and RetryAutoFocusCallback takes the photo
 * afterwards. If autoFocus throws a RuntimeException, the photo is taken at once without waiting
 * for focus. A null camera does nothing.
 */
package app.lockscreen;

import android.hardware.Camera;

public class CameraAutoFocusRetryTask implements Runnable {
    
    public final LockScreen owner;

    public CameraAutoFocusRetryTask(LockScreen owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Camera camera = this.owner.camera;
        if (camera != null) {
            try {
                camera.autoFocus(new RetryAutoFocusCallback(this));
            } catch (RuntimeException e) {
                this.owner.takePhoto(false);
            }
        }
    }
}
