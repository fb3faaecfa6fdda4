/*
 * Hands each preview frame to a FrameSaveTask on a new thread, one thread per frame, for the
 * controller. If the callback was built paused, frames are dropped.
 */
package app.lockscreen;

import android.hardware.Camera;

public class CameraPreviewCallback implements Camera.PreviewCallback {

    public final LockScreenController owner;
    public final boolean paused;

    public CameraPreviewCallback(LockScreenController owner, boolean paused) {
        this.owner = owner;
        this.paused = paused;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (!this.paused) {
            new Thread(new FrameSaveTask(this, data)).start();

        }
    }
}
