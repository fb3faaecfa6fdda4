package app.ui.listeners;

import android.view.View;
import android.widget.TextView;

import com.security.protector.applocker.preference.ObserverViewer;

/**
 * Shows the previous picture of the log, from the first back to the last, and updates the
 * counter.
 */
public class ObserverViewerPrevListener implements View.OnClickListener {
    public final ObserverViewer viewer;
    public final TextView counter;

    public ObserverViewerPrevListener(ObserverViewer viewer, TextView counter) {
        this.viewer = viewer;
        this.counter = counter;
    }

    @Override
    public void onClick(View v) {
        int count = viewer.log.picturePaths.size();
        // Adding count keeps the dividend non-negative, as Java's % keeps its sign: with 3
        // pictures, 0 becomes 2, shown "3/3". count must be above zero.
        viewer.mediaMode = (viewer.mediaMode + count - 1) % count;
        viewer.setPreviewBitmap(viewer.decodeBitmap(viewer.log.picturePaths.get(viewer.mediaMode), 0));
        counter.setText((viewer.mediaMode + 1) + "/" + count);
    }
}
