/*
 * Saves one camera preview frame as an intruder photo for the lock screen reached through
 * owner.owner. The raw frame is compressed to JPEG in the observer directory and recorded in the
 * session's photo list, then decoded, rotated for portrait orientation and rewritten over the same
 * file. Any error in that sequence is swallowed, and video recording still starts afterwards when
 * the observer video setting is on.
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

public class PreviewFrameSaver implements Runnable {
	public final LockPreviewCallback owner;
	/**
	 * Raw preview bytes in the camera's preview format, wrapped below as a YuvImage.
	 */
	public final byte[] data;

	public PreviewFrameSaver(LockPreviewCallback lockPreviewCallback, byte[] frameData) {
		owner = lockPreviewCallback;
		data = frameData;
	}

	@Override
	public void run() {
		try {
			Camera.Parameters parameters = owner.owner.camera.getParameters();
			Camera.Size previewSize = parameters.getPreviewSize();
			new File(ObserverMainActivity.observerDir).mkdirs();
			int orientation = owner.owner.context.getResources().getConfiguration().orientation;
			int rotationAngle = 0;
			// The file name is the session start time, "#0#", then the pre-incremented intruder count, so
			// each capture in a session gets the next number.
			File file = new File(
					new StringBuilder(String.valueOf(ObserverMainActivity.observerDir)).append(
							"/").append(owner.owner.session.startTime).append("#").append(
							0).append("#").append(
							++owner.owner.intruderCount).toString());
			FileOutputStream fileOutputStream = new FileOutputStream(file);
			// The frame is first written at quality 70 straight from YUV; the photo entry is added
			// before the rotation pass, so it exists even if decoding later fails.
			YuvImage yuvImage = new YuvImage(data, parameters.getPreviewFormat(),
					previewSize.width, previewSize.height, null);
			yuvImage.compressToJpeg(
					new Rect(0, 0, yuvImage.getWidth(), yuvImage.getHeight()), 70, fileOutputStream);
			LockScreen.CapturedPhoto capturedPhoto = new LockScreen.CapturedPhoto();
			capturedPhoto.path = file.getAbsolutePath();
			capturedPhoto.type = 0;
			capturedPhoto.cameraId = owner.owner.cameraId;
			owner.owner.session.photos.add(capturedPhoto);
			Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
			Matrix matrix = new Matrix();
			// Front and back sensors are rotated in opposite directions in portrait, and landscape
			// keeps 0 degrees.
			if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				if (owner.owner.cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) {
					rotationAngle = -90;
				} else {
					rotationAngle = 90;
				}
			}
			// Rotation is about the bitmap centre; for example a 640x480 portrait front-camera
			// frame turns -90 degrees around (320, 240).
			matrix.setRotate(rotationAngle, ((float) bitmap.getWidth()) / 2.0f,
					((float) bitmap.getHeight()) / 2.0f);
			Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap
					.getHeight(), matrix, true);
			// createBitmap can return the source itself, so the original is recycled only when a
			// new bitmap was produced.
			if (bitmap != rotatedBitmap) {
				bitmap.recycle();
			}
			// On the Nexus 6 model the rotated image gets a further 180-degree turn.
			if (!(rotatedBitmap == null || !Build.MODEL.equals("Nexus 6"))) {
				matrix = new Matrix();
				matrix.setRotate(180.0f);
				bitmap = Bitmap.createBitmap(rotatedBitmap, 0, 0, rotatedBitmap.getWidth(),
						rotatedBitmap.getHeight(), matrix, false);
				if (rotatedBitmap != bitmap) {
					rotatedBitmap.recycle();
				}
			} else {
				bitmap = rotatedBitmap;
			}
			// Rewrites the same file at quality 100, replacing the unrotated JPEG.
			FileOutputStream rotatedOut = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, rotatedOut);
			fileOutputStream.close();
			rotatedOut.close();
		} catch (Throwable e) {
		}
		if (LockSettings.getInstance(owner.owner.context).isObserverTakingVideo()) {
			owner.owner.startRecording();
		}
	}
}
