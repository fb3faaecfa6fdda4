/*
 * Click listener that removes a given view from the controller's root view and then posts the
 * supplied runnable to its handler; the clicked view argument is ignored.
 */
package app.lockscreen;

import android.view.View;

public class ViewRemoveAndPostListener implements View.OnClickListener {
	public final LockScreenController host;
	public final Runnable action;
	public final View view;

	public ViewRemoveAndPostListener(LockScreenController lockScreenController, View view, Runnable runnable) {
		host = lockScreenController;
		this.view = view;
		action = runnable;
	}

	@Override
	public void onClick(View view) {
		host.rootView.removeView(this.view);
		host.handler.post(action);
	}
}
