package app.lock.ui;

import com.security.protector.view.RippleView;

/**
 * Posted once per ripple frame; the redraw draws the next frame.
 */
public class RippleInvalidator implements Runnable {

    public final RippleView view;

    public RippleInvalidator(RippleView view) {
        this.view = view;
    }

    @Override
    public void run() {
        // Only schedules a redraw; the next frame is drawn in the following draw pass.
        view.invalidate();
    }
}
