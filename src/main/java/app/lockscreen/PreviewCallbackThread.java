/*
 * Starts the lock screen's camera preview on a separate thread and, unless the lock screen was
 * opened from an activity, registers a one-shot PreviewFrameCallback on the camera, ignoring any
 * Throwable from that registration.
 */
package app.lockscreen;

import android.hardware.Camera;

public class PreviewCallbackThread extends Thread {
    public final PreviewSurfaceCallback owner;

    public PreviewCallbackThread(PreviewSurfaceCallback owner) {
        this.owner = owner;
    }

    public void run() {
        owner.lockScreen.startPreview();
        if (!owner.lockScreen.fromActivity) {
            Camera camera = owner.lockScreen.camera;
            if (camera != null) {
                try {
                    camera.setOneShotPreviewCallback(new PreviewFrameCallback(owner.lockScreen));
                } catch (Throwable e) {
                }
            }
        }
    }
}
