/*
 * Takes the lock screen's photo once the retried auto focus finishes, whether or not focus
 * succeeded. On API 23 and below it first calls takePhoto(true), then makes the final
 * takePhoto(false) call.
 */
package app.lockscreen;

import android.hardware.Camera;
import android.os.Build;

public class RetryAutoFocusCallback implements Camera.AutoFocusCallback {
    
    public final CameraAutoFocusRetryTask owner;

    public RetryAutoFocusCallback(CameraAutoFocusRetryTask owner) {
        this.owner = owner;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            this.owner.owner.takePhoto(true);
            try {
                // Blocks the callback's thread for 700 ms between the two calls.
                Thread.sleep(700);
            } catch (InterruptedException e) {
            }
        }
        this.owner.owner.takePhoto(false);
    }
}
