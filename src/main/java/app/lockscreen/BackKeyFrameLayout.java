/*
 * Frame layout that intercepts the back key for a LockScreenController and sends the user home
 * instead of passing the key on.
 */
package app.lockscreen;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.FrameLayout;

public class BackKeyFrameLayout extends FrameLayout {
	public final LockScreenController host;

	public BackKeyFrameLayout(LockScreenController lockScreenController, Context context) {
		super(context);
		host = lockScreenController;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent keyEvent) {
		// This applies only outside an activity, for lock type 2 and on key release; the event is
		// then consumed, and every other key takes the normal path.
		if (!host.isFromActivity && host.passwordInfo.lockType == 2
				&& keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& keyEvent.getAction() == KeyEvent.ACTION_UP) {
			LockScreenController.home(host.context);
			return true;
		}
		return super.dispatchKeyEvent(keyEvent);
	}
}
