/*
 * Posts the action to the handler when a dialog is dismissed, so it runs later on the handler's
 * thread rather than inside the dismiss callback; with a null handler nothing runs.
 */
package app.ui.listeners;

import android.content.DialogInterface;
import android.os.Handler;

public class HandlerDismissListener implements DialogInterface.OnDismissListener {
	public final Handler handler;
	public final Runnable action;
	public HandlerDismissListener(Handler handler, Runnable action) {
		this.handler = handler;
		this.action = action;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if (handler != null) {
			handler.post(action);
		}
	}
}
