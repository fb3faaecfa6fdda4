/*
 * Saves one camera preview frame as a JPEG in the observer directory and records it as a clip in
 * the controller's session. The raw frame is first compressed at quality 70 from the camera's
 * preview format. The file is then decoded, rotated for portrait, turned 180 degrees on a Nexus 6,
 * and written back over the same path at quality 100. Any failure along the way is swallowed.
 */
package app.lockscreen;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Build;

import com.security.protector.applocker.preference.ObserverMainActivity;

import java.io.File;
import java.io.FileOutputStream;

public class FrameSaveTask implements Runnable {

    public final CameraPreviewCallback owner;
    public final byte[] frameData;

    public FrameSaveTask(CameraPreviewCallback owner, byte[] frameData) {
        this.owner = owner;
        this.frameData = frameData;
    }

    @Override
    public void run() {
        try {
            // The frame bytes carry no size or format, so both are read from the camera's current
            // parameters.
            Camera.Parameters parameters = this.owner.owner.camera.getParameters();
            Camera.Size size = parameters.getPreviewSize();
            // Creates the observer directory if needed; if that fails, opening the file below
            // throws and the catch ends the picture.
            new File(ObserverMainActivity.observerDir).mkdirs();
            int orientation = this.owner.owner.context.getResources().getConfiguration().orientation;
            // File name is observerDir/<start time>#0#<count>, e.g. start 5, third picture gives
            // ".../5#0#3".
            StringBuilder pathBuilder = new StringBuilder(String.valueOf(ObserverMainActivity.observerDir)).append("/").append(this.owner.owner.session.startTime).append("#").append(0).append("#");
            // The picture count of the session numbers the files; the wrong-attempt counter is left
            // alone. It is incremented without synchronization, while several frame threads may
            // run at once.
            this.owner.owner.observerCount++;
            File file = new File(pathBuilder.append(this.owner.owner.observerCount).toString());
            FileOutputStream fos = new FileOutputStream(file);
            YuvImage image = new YuvImage(this.frameData, parameters.getPreviewFormat(), size.width, size.height, null);
            image.compressToJpeg(new Rect(0, 0, image.getWidth(), image.getHeight()), 70, fos);
            // The clip is added right after the first JPEG write, so a later failure during
            // rotation still leaves it listed in the session.
            LockScreenController.RecordedClip clip = new LockScreenController.RecordedClip();
            clip.path = file.getAbsolutePath();
            clip.type = 0;
            clip.cameraId = this.owner.owner.cameraId;
            this.owner.owner.session.clips.add(clip);
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            Matrix matrix = new Matrix();
            // Rotation is about the bitmap's centre: a 640x480 picture turns around (320, 240),
            // and a 90-degree turn yields a 480x640 bitmap.
            float bitmapCenterX = ((float) bitmap.getWidth()) / 2.0f;
            float bitmapCenterY = ((float) bitmap.getHeight()) / 2.0f;
            int rotation = 0;
            // Only portrait is rotated: camera 1 turns -90 degrees, any other camera +90
            // degrees.
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (this.owner.owner.cameraId == 1) {
                    rotation = -90;
                } else {
                    rotation = 90;
                }
            }
            matrix.setRotate((float) rotation, bitmapCenterX, bitmapCenterY);
            Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // With rotation 0, createBitmap can return the same object, so the source is recycled
            // only when a new bitmap was made.
            if (bitmap != rotatedBitmap) {
                bitmap.recycle();
            }
            // The Nexus 6 gets an extra turn by 180 degrees
            if (rotatedBitmap != null && Build.MODEL.equals("Nexus 6")) {
                matrix = new Matrix();
                matrix.setRotate(180.0f);
                Bitmap flippedBitmap = Bitmap.createBitmap(rotatedBitmap, 0, 0, rotatedBitmap.getWidth(), rotatedBitmap.getHeight(), matrix, false);
                if (rotatedBitmap != flippedBitmap) {
                    rotatedBitmap.recycle();
                }
                rotatedBitmap = flippedBitmap;
            }
            // Rewrites the same file, replacing the first JPEG with the rotated image at full
            // quality.
            FileOutputStream rotatedOut = new FileOutputStream(file);
            rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, rotatedOut);
            fos.close();
            rotatedOut.close();
        } catch (Throwable e) {
        }
        // This check sits outside the try, so video recording starts even when saving the picture
        // failed.
        if (LockSettings.getInstance(this.owner.owner.context).isObserverTakingVideo()) {
            this.owner.owner.startVideoRecording();
        }
    }
}
