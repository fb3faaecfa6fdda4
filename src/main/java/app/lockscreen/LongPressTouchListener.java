/*
 * Runs the action after a finger stays down for one second: ACTION_DOWN schedules it on the
 * controller's handler, and any event except a move cancels it.
 */
package app.lockscreen;

import android.view.MotionEvent;
import android.view.View;

public class LongPressTouchListener implements View.OnTouchListener {
	public final Runnable action;
	public final LockScreenController holder;

	public LongPressTouchListener(LockScreenController holder, Runnable action) {
		this.holder = holder;
		this.action = action;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			holder.handler.postDelayed(action, 1000L);
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		default:
			holder.handler.removeCallbacks(action);
		}
		// Returning false leaves the event unconsumed, so other touch handling still sees it.
		return false;
	}
}
