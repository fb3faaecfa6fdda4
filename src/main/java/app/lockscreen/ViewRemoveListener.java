/*
 * Click listener that removes the view given at construction from the controller's root view,
 * whichever view was clicked.
 */
package app.lockscreen;

import android.view.View;

public class ViewRemoveListener implements View.OnClickListener {
	public final LockScreenController host;
	public final View view;

	public ViewRemoveListener(LockScreenController lockScreenController, View view) {
		host = lockScreenController;
		this.view = view;
	}

	@Override
	public void onClick(View view) {
		host.rootView.removeView(this.view);
	}
}
