/*
 * Banner-load completion listener that posts an AdFreeLayoutAdder for the given container onto the
 * controller's handler, so the layout work runs on that handler's thread.
 */
package app.lockscreen;

import android.widget.LinearLayout;

import app.ads2.AdConfig2;

public class ViewPostListener implements AdConfig2.AdBannerLoader.AdFinishListener {
	public final LinearLayout container;
	public final LockScreenController owner;

	public ViewPostListener(LockScreenController lockScreenController, LinearLayout linearLayout) {
		owner = lockScreenController;
		container = linearLayout;
	}

	@Override
	public void onComplete() {
		owner.handler.post(new AdFreeLayoutAdder(this, container));
	}
}
