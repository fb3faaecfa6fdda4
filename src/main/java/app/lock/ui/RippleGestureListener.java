package app.lock.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.security.protector.view.RippleView;

/**
 * A tap is reported as detected, so RippleView starts its ripple and forwards the click; a long
 * press starts the ripple and forwards a long click.
 */
public class RippleGestureListener extends GestureDetector.SimpleOnGestureListener {

    public final RippleView view;

    public RippleGestureListener(RippleView view) {
        this.view = view;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // Only the tap-up is reported as handled; scrolls, flings and the rest keep the default
        // false.
        return true;
    }

    @Override
    public void onLongPress(MotionEvent event) {
        super.onLongPress(event);
        // The ripple starts at the press point before the long click is forwarded.
        view.startRipple(event);
        view.dispatchAdapterClick(true);
    }
}
