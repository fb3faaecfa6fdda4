/*
 * Fills the observer viewer once the needed permissions are granted, and asks again when they are
 * denied. On grant, it shows the first recorded picture, or a bundled default image if there are
 * none. It sets the picture counter, and shows the previous and next buttons only when there is
 * more than one picture. Those buttons share the counter view so they can update it. A video
 * player with playback controls is wired up only when the log has a video path.
 */
package app.ui.listeners;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.security.protector.applocker.PermissionActivity;
import com.security.protector.applocker.R;
import com.security.protector.applocker.preference.ObserverViewer;

import java.io.File;

public class ObserverViewerPermissionCallback implements PermissionActivity.PermissionHandler.PermissionCallback {
    public final ObserverViewer viewer;

    public ObserverViewerPermissionCallback(ObserverViewer viewer) {
        this.viewer = viewer;
    }

    @Override
    public void onPermissionsGranted() {
        Bitmap bm = null;
        // decode pic
        if (viewer.log.picturePaths.size() != 0) {
            bm = viewer.decodeBitmap(
                    viewer.log.picturePaths.get(0),
                    0);
            viewer.mediaMode = 0;
        } else {
            try {
                // The OutOfMemoryError is caught so that decoding the default image cannot crash
                // the viewer; the preview is then set from a null bitmap.
                bm = BitmapFactory.decodeResource(
                        viewer.getResources(), R.drawable.ic_observer_default_pic);
            } catch (OutOfMemoryError e) {
                bm = null;
            }
        }
        // set preview pic
        viewer.setPreviewBitmap(bm);
        // set picture count
        TextView picCntTv = (TextView) viewer.findViewById(R.id.observer_viewer_pic_cnt_text);
        // The counter starts at the first picture. Three pictures give "1/3", and none gives
        // "0/0".
        picCntTv.setText((viewer.log.picturePaths.size() == 0 ? "0" : "1")
                + "/" + viewer.log.picturePaths.size());
        // pre-button
        ImageButton preBtn = (ImageButton) viewer.findViewById(R.id.observer_viewer_pic_previous_btn);
        if (viewer.log.picturePaths.size() <= 1) {
            // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift
            // with zero or one picture.
            preBtn.setVisibility(View.INVISIBLE);
        } else {
            preBtn.setVisibility(View.VISIBLE);
            preBtn.setOnClickListener(new ObserverViewerPrevListener(viewer, picCntTv));
        }
        // next-button
        ImageButton nextBtn = (ImageButton) viewer.findViewById(R.id.observer_viewer_pic_next_btn);
        if (viewer.log.picturePaths.size() <= 1) {
            nextBtn.setVisibility(View.INVISIBLE);
        } else {
            nextBtn.setVisibility(View.VISIBLE);
            nextBtn.setOnClickListener(new ObserverViewerNextListener(viewer, picCntTv));
        }

        // video
        if (viewer.log.videoPath != null) {
            // The VideoView is looked up and configured only here, so viewer.videoView stays as it
            // was when the log has no video.
            viewer.videoView = (VideoView) viewer.findViewById(R.id.observer_viewer_videoview);
            viewer.videoView.setVideoURI(Uri.fromFile(new File(viewer.log.videoPath)));
            viewer.mediaController = new MediaController(viewer);
            viewer.videoView.setMediaController(viewer.mediaController);
        }
    }

    @Override
    public void onPermissionsDenied(String[] permissionId, boolean showRequestPermissions) {
        // A permission dialog is shown only when showRequestPermissions is true; otherwise a
        // denial leaves the viewer unfilled.
        if (showRequestPermissions) {
            // request permissions
           PermissionActivity.PermissionHandler.showPermissionDialog(
                   viewer, permissionId);
        }
    }
}
