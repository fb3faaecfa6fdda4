/*
 * Pans a ZoomableView by targetX, targetY with a cubic ease-out. It posts itself to the view's
 * handler each frame until duration has passed, then pans once more so that the content ends
 * centred.
 */
package app.lock.ui;

import android.graphics.RectF;

public class EaseOutScroller implements Runnable {
    public final ZoomableView view;
    public final double duration;
    public final long startTime;
    public final double targetX;
    public final double targetY;
    public double currentX;
    public double currentY;

    public EaseOutScroller(ZoomableView view, double duration, long startTime, double targetX, double targetY) {
        this.view = view;
        this.duration = duration;
        this.startTime = startTime;
        this.targetX = targetX;
        this.targetY = targetY;
        currentX = currentY = (double) 0;
    }

    @Override
    public void run() {
        // Elapsed time is capped at duration, so progress never exceeds 1.
        double time = Math.min(duration, System.currentTimeMillis() - startTime);
        Interpolator interpolator = view.interpolator;
        if (interpolator == null) {
            throw null;
        }
        double progress = time / duration;
        // Cubic ease-out (p - 1)^3 + 1: p = 0.5 gives -0.125 + 1 = 0.875, so most of the distance
        // is covered early.
        double easedProgress = progress - 1.0f;
        easedProgress = (easedProgress * easedProgress * easedProgress) + 1.0f;
        double currentX = (this.targetX * easedProgress) + 0.0d;
        double currentY = (this.targetY * easedProgress) + 0.0d;
        // Pans only by the change since the last frame, so the steps add up to exactly targetX,
        // targetY on the last frame.
        view.panBy(currentX - this.currentX, currentY - this.currentY);
        this.currentX = currentX;
        this.currentY = currentY;
        if (time < this.duration) {
            view.handler.post(this);
        } else {
            // After the last frame, any offset that getCenter still reports is panned away.
            RectF rect = view.getCenter(view.zoomMatrix, true, true);
            if (rect.left != (float) 0 || rect.top != (float) 0) {
                view.panBy(rect.left, rect.top);
            }
        }
    }
}
