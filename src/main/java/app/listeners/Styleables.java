package app.listeners;

import com.security.protector.applocker.R;

/**
 * Attribute arrays for obtainStyledAttributes, in the index order their readers use.
 */
public class Styleables {

    /**
     * RippleView reads these by index: 0 alpha, 1 frame rate, 2 ripple duration, 3 zoom duration,
     * 4 color, 5 centered, 6 type, 7 padding, 8 zoom, 9 zoom scale.
     */
    public static final int[] RippleView = {
            R.attr.rv_alpha,
            R.attr.rv_framerate,
            R.attr.rv_rippleDuration,
            R.attr.rv_zoomDuration,
            R.attr.rv_color,
            R.attr.rv_centered,
            R.attr.rv_type,
            R.attr.rv_ripplePadding,
            R.attr.rv_zoom,
            R.attr.rv_zoomScale
    };
}
