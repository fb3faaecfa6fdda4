/*
 * Shows the viewer's media controller when run, so the call can be posted to a handler and happen
 * later.
 */
package app.ui.listeners;

import com.security.protector.applocker.preference.ObserverViewer;

public class ObserverDialogRunnable implements Runnable {
	public final ObserverViewer viewer;
	public ObserverDialogRunnable(ObserverViewer viewer) {
		this.viewer = viewer;
	}

	@Override
	public void run() {
		viewer.mediaController.show();
	}
}
