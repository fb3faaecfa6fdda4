/*
 * On each click, calls the viewer's showMedia with argument 1; what that value selects is decided
 * inside ObserverViewer.
 */
package app.ui.listeners;

import android.view.View;

import com.security.protector.applocker.preference.ObserverViewer;

public class ObserverViewerClickListener implements View.OnClickListener {
	public final ObserverViewer viewer;
	public ObserverViewerClickListener(ObserverViewer viewer) {
		this.viewer = viewer;
	}

	@Override
	public void onClick(View v) {
		viewer.showMedia(1);
	}
}
