/*
 * Starts auto focus on the controller's camera, and CameraAutoFocusCallback takes the photo
 * afterwards. If autoFocus throws a RuntimeException, the photo is taken at once without waiting
 * for focus. A null camera does nothing.
 */
package app.lockscreen;

import android.hardware.Camera;

public class CameraAutoFocusTask implements Runnable {

    public final LockScreenController owner;
    
    public CameraAutoFocusTask(LockScreenController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Camera camera = this.owner.camera;
        if (camera != null) {
            try {
                camera.autoFocus(new CameraAutoFocusCallback(this));
            } catch (RuntimeException e) {
                this.owner.takePhoto(false);
            }
        }
    }
}
