package app.lock.ui;

/**
 * The cubic easing of a ZoomableView. ZoomAnimator (ease-in-out) and EaseOutScroller (ease-out)
 * work the curve out themselves; they only need the view to hold one.
 */
public class Interpolator {
}
