/*
 * Draws an expanding, fading circle over a RelativeLayout. The layout can also zoom, and for the
 * DOUBLE type a cached snapshot of the view is revealed inside a second growing circle. Layout
 * attributes set color, timing, alpha and type, while onSizeChanged supplies the size and zoom
 * animation that startRipple relies on. startRipple only arms the effect; draw advances it one
 * frame per call and re-posts frameRunnable after frameRate milliseconds until rippleDuration is
 * reached, then resets and notifies the completion listener. Nothing is drawn unless
 * setRippleEnable(true) has been called.
 */
package com.security.protector.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.security.protector.applocker.R;

import app.listeners.Styleables;
import app.lock.ui.RippleGestureListener;
import app.lock.ui.RippleInvalidator;

public class RippleView extends RelativeLayout {

    public ScaleAnimation zoomAnimation;
    /**
     * Times are in milliseconds: frameRate is the delay between frames and rippleDuration the
     * total, so the defaults give 400 / 10 = 40 frames. rippleAlpha uses the 0–255 paint scale.
     */
    public int ripplePadding, viewWidth, viewHeight, rippleDuration = 400, frameRate = 10, rippleAlpha = 90;
    public Paint paint;
    public float zoomScale;
    /**
     * centerX and centerY stay at -1 until the first ripple sets them.
     */
    public float maxRadius = 0, centerX = -1.0f, centerY = -1.0f;
    public int zoomDuration;
    public Handler handler;
    public GestureDetector gestureDetector;
    public Boolean zooming, centered;
    public OnRippleCompleteListener rippleCompleteListener;
    public int rippleColor;
    public Bitmap cachedBitmap;
    public boolean rippleEnabled;
    public boolean rippling = false;
    public int frameCount = 0;
    public int drawCount = 0;
    /**
     * Milliseconds left when the DOUBLE reveal starts; -1 means not yet captured.
     */
    public int rippleSteps = -1;
    /**
     * Stored as the RippleType ordinal: 0 simple, 1 double, 2 rectangle.
     */
    public Integer rippleType;
    public final Runnable frameRunnable = new RippleInvalidator(this);

    public RippleView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        // In the layout editor only the superclass setup runs, which leaves paint, handler and the
        // gesture detector null.
        if (!isInEditMode()) {
            TypedArray a = context.obtainStyledAttributes(attrs, Styleables.RippleView);
            rippleColor = a.getColor(4, getResources().getColor(R.color.rippelColor));
            rippleType = a.getInt(6, 0);
            zooming = a.getBoolean(8, false);
            centered = a.getBoolean(5, false);
            rippleDuration = a.getInteger(2, rippleDuration);
            frameRate = a.getInteger(1, frameRate);
            rippleAlpha = a.getInteger(0, rippleAlpha);
            ripplePadding = a.getDimensionPixelSize(7, 0);
            handler = new Handler();
            zoomScale = a.getFloat(9, 1.03f);
            zoomDuration = a.getInt(3, 200);
            a.recycle();

            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(rippleColor);
            paint.setAlpha(rippleAlpha);
            this.setWillNotDraw(false);
            gestureDetector = new GestureDetector(context, new RippleGestureListener(this));
            // The drawing cache is enabled so startRipple can take a snapshot of the view for the
            // DOUBLE type.
            setDrawingCacheEnabled(true);
            setClickable(true);
        }
    }

    public void startRipple(final MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // Taps on a disabled view are ignored, and so are taps while a ripple is running.
        if (isEnabled() && !rippling) {
            if (zooming) {
                startAnimation(zoomAnimation);
            }

            // For example, a 200 by 120 px view with 10 px padding gives 120 / 2 - 10 = 50 for the
            // simple and double types, and 120 - 10 = 110 for the rectangle type.
            maxRadius = Math.min(viewWidth, viewHeight);

            if (rippleType != 2) {
                maxRadius /= 2;
            }

            maxRadius -= ripplePadding;

            if (centered || rippleType == 1) {
                centerX = getMeasuredWidth() / 2;
                centerY = getMeasuredHeight() / 2;
            } else {
                centerX = x;
                centerY = y;
            }
            rippling = true;

            // The snapshot is taken once and reused for later ripples.
            if (rippleType == 1 && cachedBitmap == null) {
                cachedBitmap = getDrawingCache(true);
            }
            invalidate();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (rippleEnabled) {
            if(rippling) {
                // Ends once the elapsed time, frameCount * frameRate, reaches rippleDuration; the
                // extra invalidate redraws the view without the circle. With 400 ms and 10 ms
                // frames, this happens on the call where frameCount is 40.
                if(rippleDuration <= frameCount * frameRate) {
                    rippling = false;
                    frameCount = 0;
                    rippleSteps = -1;
                    drawCount = 0;
                    invalidate();
                    if (rippleCompleteListener != null) {
                        rippleCompleteListener.onRippleComplete(this);
                    }
                    return;
                } else {
                    handler.postDelayed(frameRunnable, frameRate);
                }

                // Save the current canvas state on the first frame
                if (frameCount == 0) {
                    canvas.save();
                }

                // The radius grows linearly with elapsed time; at frameCount 20 of 400/10 it is
                // 200 / 400, half of maxRadius.
                canvas.drawCircle(centerX, centerY, (((float) (frameCount * frameRate) / rippleDuration) * maxRadius), paint);

                paint.setColor(Color.parseColor("#ffff4444"));

                //绘制初始图像
                if (rippleType == 1 && cachedBitmap != null) {
                    // Inside this block, paint is a new local mask paint, and the result is drawn
                    // with the field this.paint.
                    if (((float) (frameCount * frameRate) / rippleDuration) > 0.4f) {
                        // The reveal starts just past 40% of the time. With 400 ms and 10 ms
                        // frames, frameCount 17 gives 0.425, so rippleSteps = 400 - 170 = 230 ms
                        // and the first radius is 10 / 230 of maxRadius.
                        if (rippleSteps == -1) rippleSteps = rippleDuration - (frameCount * frameRate);
                        int radius = (int) (++drawCount * frameRate / (float) rippleSteps * maxRadius);
                        Bitmap bmp = Bitmap.createBitmap(cachedBitmap.getWidth(), cachedBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                        Canvas c = new Canvas(bmp);
                        Paint paint = new Paint();
                        Rect rect = new Rect((int) (centerX - radius), (int) (centerY - radius), (int) (centerX + radius), (int) (centerY + radius));
                        paint.setAntiAlias(true);
                        c.drawARGB(0, 0, 0, 0);
                        c.drawCircle(centerX, centerY, radius, paint);

                        // The circle drawn first is the mask, and SRC_IN keeps snapshot pixels
                        // only where that circle is opaque.
                        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                        c.drawBitmap(cachedBitmap, rect, rect, paint);
                        canvas.drawBitmap(bmp, 0, 0, this.paint);
                        bmp.recycle();
                    }
                }
                // setColor also resets the alpha, so the alpha below must be set after it; it
                // takes effect on the next frame.
                paint.setColor(rippleColor);

                if (rippleType == 1) {
                    // DOUBLE keeps full alpha until 60% and then fades by the reveal's own
                    // progress. The other types fade linearly, for example 90 - 0.5 * 90 = 45 at
                    // halfway.
                    if (((float) (frameCount * frameRate) / rippleDuration) <= 0.6f) {
                        paint.setAlpha(rippleAlpha);
                    } else {
                        paint.setAlpha((int) (rippleAlpha - ((float) drawCount * frameRate / rippleSteps * rippleAlpha)));
                    }
                } else {
                    paint.setAlpha((int) (rippleAlpha - ((float) (frameCount * frameRate) / rippleDuration * rippleAlpha)));
                }
                frameCount++;
            }
        }
    }

    /**
     * Forwards a click on this view to the item listener of an AdapterView parent, with its
     * position and id; any other parent is ignored.
     */
    public void dispatchAdapterClick(Boolean longClick) {
        if (getParent() instanceof AdapterView<?>) {
            AdapterView<?> parent = ((AdapterView<?>) getParent());
            int pos = parent.getPositionForView(this);
            long id = parent.getItemIdAtPosition(pos);
            if (longClick) {
                if (parent.getOnItemLongClickListener() != null) {
                    parent.getOnItemLongClickListener().onItemLongClick(parent, this, pos, id);
                }
            } else {
                if (parent.getOnItemClickListener() != null) {
                    parent.getOnItemClickListener().onItemClick(parent, this, pos, id);
                }
            }
        }
    }

    public int getFrameRate() {
        return frameRate;
    }

    public int getRippleAlpha() {
        return rippleAlpha;
    }

    public int getRippleColor() {
        return rippleColor;
    }

    public int getRippleDuration() {
        return rippleDuration;
    }

    public int getRipplePadding() {
        return ripplePadding;
    }

    public RippleType getRippleType() {
        // A stored value outside 0–2 makes this index go out of range.
        return RippleType.values()[rippleType];
    }

    public int getZoomDuration() {
        return zoomDuration;
    }

    public float getZoomScale() {
        return zoomScale;
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent event) {
        // Pass the touch event to the gesture detector.
        onTouchEvent(event);
        // Do not intercept touch event, let the child handle it
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        // The pivot is the view center. One reverse repeat scales the view up and back, so a 200
        // ms zoomDuration runs 400 ms in all.
        zoomAnimation = new ScaleAnimation(1f, zoomScale, 1f, zoomScale, w / 2, h / 2);
        zoomAnimation.setDuration(zoomDuration);
        zoomAnimation.setRepeatMode(Animation.REVERSE);
        zoomAnimation.setRepeatCount(1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A ripple and an adapter click start only for events the gesture detector reports as
        // handled. The event still reaches the superclass either way.
        if (gestureDetector.onTouchEvent(event)) {
            startRipple(event);
            dispatchAdapterClick(false);
        }
        return super.onTouchEvent(event);
    }

    public void setCentered(Boolean centered) {
        this.centered = centered;
    }

    public void setFrameRate(int framerate) {
        this.frameRate = framerate;
    }

    public void setOnRippleCompleteListener(OnRippleCompleteListener listener) {
        this.rippleCompleteListener = listener;
    }

    public void setRippleAlpha(int alpha) {
        this.rippleAlpha = alpha;
    }

    public void setRippleColor(int rippleColor) {
        // Takes a color resource id, not a color value; draw copies the new color into the paint
        // at the end of each frame.
        this.rippleColor = getResources().getColor(rippleColor);
    }

    public void setRippleDuration(int rippleDuration) {
        this.rippleDuration = rippleDuration;
    }

    public void setRippleEnable(boolean enable) {
        rippleEnabled = enable;
    }

    public void setRipplePadding(int padding) {
        this.ripplePadding = padding;
    }

    public void setRippleType(RippleType rippleType) {
        this.rippleType = rippleType.ordinal();
    }

    public void setZoomDuration(int zoomDuration) {
        this.zoomDuration = zoomDuration;
    }

    public void setZoomScale(float zoomScale) {
        this.zoomScale = zoomScale;
    }

    public void setZooming(Boolean zooming) {
        this.zooming = zooming;
    }

    public enum RippleType {
        SIMPLE(0),
        DOUBLE(1),
        RECTANGLE(2);

        /**
         * The int argument is not stored; setRippleType and getRippleType rely on the declaration
         * order matching 0, 1, 2.
         */
        RippleType(final int type) {

        }
    }

    public interface OnRippleCompleteListener {
        void onRippleComplete(RippleView rippleView);
    }
}
