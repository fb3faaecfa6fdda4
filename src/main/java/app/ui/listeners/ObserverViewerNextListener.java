package app.ui.listeners;

import android.view.View;
import android.widget.TextView;

import com.security.protector.applocker.preference.ObserverViewer;

/**
 * Shows the next picture of the log, from the last back to the first, and updates the counter.
 */
public class ObserverViewerNextListener implements View.OnClickListener {
    public final ObserverViewer viewer;
    public final TextView counter;

    public ObserverViewerNextListener(ObserverViewer viewer, TextView counter) {
        this.viewer = viewer;
        this.counter = counter;
    }

    @Override
    public void onClick(View v) {
        int count = viewer.log.picturePaths.size();
        // count must be above zero, or % throws ArithmeticException. With 3 pictures, index 2
        // wraps to 0 and the counter shows "1/3".
        viewer.mediaMode = (viewer.mediaMode + 1) % count;
        viewer.setPreviewBitmap(viewer.decodeBitmap(viewer.log.picturePaths.get(viewer.mediaMode), 0));
        counter.setText((viewer.mediaMode + 1) + "/" + count);
    }
}
