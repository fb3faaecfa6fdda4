/*
 * Detects a long press on a view. Touch down schedules the hold runnable one second later. Any
 * action other than down or move removes it, so the runnable fires only if the finger stays down
 * for the full second.
 */
package app.lockscreen;

import android.view.MotionEvent;
import android.view.View;

public class HoldTouchListener implements View.OnTouchListener
{
    public final LockScreen owner;
    public final Runnable holdRunnable;

    public HoldTouchListener(LockScreen owner, Runnable holdRunnable)
    {
        this.owner = owner;
        this.holdRunnable = holdRunnable;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motion)
    {
        int action = motion.getAction();
        switch (action)
        {
            case MotionEvent.ACTION_DOWN:
                // 1000 ms is the hold threshold.
                owner.handler.postDelayed(holdRunnable, 1000L);
                break;
            // Movement leaves the pending callback in place, so sliding the finger does not abort
            // the hold.
            case MotionEvent.ACTION_MOVE:

                break;
            default:
                owner.handler.removeCallbacks(holdRunnable);
        }
        //return false so the child views still receive the event
        return false;
    }
}
