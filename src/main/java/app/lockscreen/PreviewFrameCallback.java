/*
 * One-shot camera callback that ignores the frame data and posts a BackgroundClearTask to the lock
 * screen's handler when the first frame arrives.
 */
package app.lockscreen;

import android.hardware.Camera;

public class PreviewFrameCallback implements Camera.PreviewCallback {
    public final LockScreen lockScreen;

    public PreviewFrameCallback(LockScreen lockScreen) {
        this.lockScreen = lockScreen;
    }

    public void onPreviewFrame(final byte[] data, Camera camera) {
        lockScreen.handler.post(new BackgroundClearTask(this));
    }
}
