/*
 * Hands each preview frame to a PreviewFrameSaver on a new thread, one thread per frame, for the
 * lock screen. If the callback was built paused, frames are dropped.
 */
package app.lockscreen;

import android.hardware.Camera;

public class LockPreviewCallback implements Camera.PreviewCallback {
    
    public final LockScreen owner;

    public final boolean paused;

    public LockPreviewCallback(LockScreen owner, boolean paused) {
        this.owner = owner;
        this.paused = paused;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (!this.paused) {
            new Thread(new PreviewFrameSaver(this, data)).start();
        }
    }
}
