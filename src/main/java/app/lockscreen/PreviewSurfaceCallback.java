/*
 * Surface callback for the lock screen's camera preview, acting only when the lock background
 * setting is the front camera. On a surface change it blacks out the preview background unless
 * opened from an activity, then starts the preview either directly or, when previewStartDelay is
 * 400 or more, on a max-priority PreviewCallbackThread that performs the same steps; destroying
 * the surface releases the player resources.
 */
package app.lockscreen;

import android.graphics.Color;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.security.protector.applocker.R;

public class PreviewSurfaceCallback implements SurfaceHolder.Callback {
    public final LockScreen lockScreen;

    public PreviewSurfaceCallback(LockScreen lockScreen) {
        this.lockScreen = lockScreen;
    }

    public void surfaceCreated(SurfaceHolder holder) {
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (LockSettings.getInstance(lockScreen.context).getLockBack().equals(lockScreen.context.getString(R.string.array_item_lock_back_front_camera_value))) {
            if (!lockScreen.fromActivity) {
                lockScreen.cameraPreview.setBackgroundColor(Color.BLACK);
            }
            // Both branches register a one-shot frame callback unless opened from an activity, and
            // that callback posts BackgroundClearTask on the first frame.
            if (LockScreen.previewStartDelay < 400) {
                lockScreen.startPreview();
                if (!lockScreen.fromActivity) {
                    Camera camera = lockScreen.camera;
                    if (camera != null) {
                        try {
                            camera.setOneShotPreviewCallback(new PreviewFrameCallback(lockScreen));
                        } catch (Throwable e) {
                        }
                    }
                }
            } else {
                Thread previewThread = new PreviewCallbackThread(PreviewSurfaceCallback.this);
                previewThread.setPriority(Thread.MAX_PRIORITY);
                previewThread.start();
            }
        }
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        lockScreen.cleanPlayerResources();
    }
}
