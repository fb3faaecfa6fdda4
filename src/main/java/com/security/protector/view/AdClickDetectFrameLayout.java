package com.security.protector.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Holds the banner ad and tells its listener when the user taps it. The touch still goes on to
 * the ad view.
 */
public class AdClickDetectFrameLayout extends FrameLayout {

    /**
     * Subclasses override onAdClick where they need it; by default a tap is only observed.
     */
    public static abstract class AdClickListener {
        public void onAdClick() {
        }
    }

    public AdClickListener adClickListener;

    public AdClickDetectFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnAdClickListener(AdClickListener listener) {
        this.adClickListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only the first finger down is reported, so a tap is reported once, before the ad sees
        // it.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && adClickListener != null) {
            adClickListener.onAdClick();
        }
        // The default result is returned, so the touch still goes on to the ad view.
        return super.onInterceptTouchEvent(ev);
    }
}
