/*
 * Runs a camera preview for the lock screen settings activity, keeping the open camera in the
 * activity's camera field, which all three callbacks share. surfaceCreated opens camera id 1 and
 * attaches it to the surface, surfaceChanged sets the display orientation and starts the preview,
 * and surfaceDestroyed stops and releases it. Each failure path shows an error toast, releases the
 * camera and sets the field to null. Later callbacks skip their work while the field is null.
 */
package app.listeners;

import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.widget.Toast;

import com.security.protector.applocker.LockScreenSettingActivity;
import com.security.protector.applocker.R;

public class CameraPreviewCallback implements SurfaceHolder.Callback {
    public final LockScreenSettingActivity activity;

    public CameraPreviewCallback(LockScreenSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            activity.camera = Camera.open(1);
            activity.camera.setPreviewDisplay(holder);
        } catch (Throwable e) {
            Toast.makeText(activity, R.string.toast_msg_unknown_error, Toast.LENGTH_LONG).show();

            if (activity.camera != null) {
                activity.camera.release();
                activity.camera = null;
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (activity.camera != null) {
            // Stays 0 for Surface.ROTATION_0, which no case matches.
            int rotation = 0;

            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(1, info);

            switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
                case Surface.ROTATION_90: {
                    rotation = 90;
                    break;
                }
                case Surface.ROTATION_180: {
                    rotation = 180;
                    break;
                }
                case Surface.ROTATION_270: {
                    rotation = 270;
                    break;
                }
            }

            int result;

            // Front camera preview is mirrored, so the rotation is compensated the other way
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                // Example: a front camera mounted at 270 degrees with the display at 90 gives (270
                // + 90) % 360 = 0, then (360 - 0) % 360 = 0.
                result = (info.orientation + rotation) % 360;
                result = (360 - result) % 360;
            } else {
                // Example: a back camera at 90 degrees with the display at 0 gives (90 - 0 + 360)
                // % 360 = 90. Adding 360 keeps the value non-negative before the modulo.
                result = (info.orientation - rotation + 360) % 360;
            }

            // A failure to set the orientation is ignored, so the preview is still started below.
            try {
                activity.camera.setDisplayOrientation(result);
            } catch (Throwable e) {
            }

            try {
                activity.camera.startPreview();
            } catch (Throwable e) {
                Toast.makeText(activity, R.string.toast_msg_unknown_error, Toast.LENGTH_LONG).show();

                if (activity.camera != null) {
                    activity.camera.release();
                    activity.camera = null;
                }
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (activity.camera != null) {
            // The preview is stopped before the release. Nulling the field afterwards leaves the
            // activity with no reference to the released camera.
            activity.camera.stopPreview();
            activity.camera.release();
            activity.camera = null;
        }
    }
}
