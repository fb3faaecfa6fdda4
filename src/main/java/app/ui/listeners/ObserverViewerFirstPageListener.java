/*
 * Each click calls viewer.showMedia with index 0, so the viewer goes back to its first item.
 */
package app.ui.listeners;

import android.view.View;

import com.security.protector.applocker.preference.ObserverViewer;

public class ObserverViewerFirstPageListener implements View.OnClickListener {
    public final ObserverViewer viewer;

    public ObserverViewerFirstPageListener(ObserverViewer viewer) {
        this.viewer = viewer;
    }

    @Override
    public void onClick(View v) {
        viewer.showMedia(0);
    }
}
