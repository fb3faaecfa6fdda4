/*
 * Animates a ZoomableView's scale with a cubic ease-in-out. It posts itself on the view's handler
 * every frame until duration elapses, then reports the final scale and recentres the view.
 */
package app.lock.ui;

public class ZoomAnimator implements Runnable {
    public final ZoomableView view;
    public final float duration;
    public final long startTime;
    public final float startValue;
    public final float offsetX;
    public final float centerX;
    public final float centerY;

    public ZoomAnimator(ZoomableView view, float duration, long startTime, float startValue, float offsetX, float centerX, float centerY) {
        this.view = view;
        this.duration = duration;
        this.startTime = startTime;
        this.startValue = startValue;
        this.offsetX = offsetX;
        this.centerX = centerX;
        this.centerY = centerY;
    }

    @Override
    public void run() {
        float time = Math.min(duration, System.currentTimeMillis() - startTime);
        ZoomableView zoomableView = view;
        Interpolator interpolator = zoomableView.interpolator;
        // startValue is used as the total change in scale, and offsetX as the starting scale that
        // the eased amount is added to.
        double progress = time;
        double change = startValue;
        double total = duration;
        if (interpolator != null) {
            // cubic ease-in-out
            progress /= total / 2.0d;
            double eased;
            // The first half grows as c/2 * p^3 and the second as c/2 * ((p - 2)^3 + 2); at the
            // midpoint p = 1 both give c/2, and at the end p = 2 gives c.
            if (progress < 1.0d) {
                eased = change / 2.0d * progress * progress * progress;
            } else {
                progress -= 2.0d;
                eased = change / 2.0d * ((progress * progress * progress) + 2.0d);
            }
            // The scale is set absolutely around centerX, centerY on each frame instead of being
            // stepped, so the last frame lands on offsetX + startValue.
            zoomableView.zoomTo((float) (0.0d + eased) + offsetX, centerX, centerY);
            if (time < duration) {
                view.handler.post(this);
                return;
            } else {
                // The completed scale is reported before the view is recentred.
                view.onZoomAnimationCompleted(view.getScale());
                view.center(true, true);
                return;
            }
        }
        throw null;
    }
}
