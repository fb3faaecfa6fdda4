/*
 * Adds pinch zoom, panning, flings, double-tap zoom and tap callbacks to a ZoomableView image.
 * init creates the inner ScaleListener and GestureListener and builds a ScaleGestureDetector and a
 * GestureDetector from them. onTouchEvent always feeds the scale detector first, and feeds the
 * gesture detector only while no pinch is in progress. The zoom field tracks the current scale and
 * is updated by onScale, onZoom, onZoomAnimationCompleted and onDrawableChanged. init must have
 * run before touch or zoom callbacks arrive, because they read scaleDetector.
 */
package com.security.protector.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import app.lock.ui.EaseOutScroller;
import app.lock.ui.ZoomableView;

/**
 * This class enables zooming and panning on the ImageView
 *
 */
public class ImageViewTouch extends ZoomableView {

    /**
     * The only constructor takes a context and attributes, so the view is built from layout XML;
     * it leaves the detectors to init.
     */
    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * Holds the instance that init passes to scaleDetector; getScaleListener builds a new one on
     * every call, so this field is the one actually in use.
     */
    public ScaleGestureDetector.OnScaleGestureListener scaleListener;


    public ScaleGestureDetector.OnScaleGestureListener getScaleListener() {
        return new ImageViewTouch.ScaleListener();
    }

    /**
     * The scale listener, used for handling multi-finger scale gestures.
     */
    public class ScaleListener extends
            ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float span = detector.getCurrentSpan() - detector.getPreviousSpan();
            // The target is the tracked zoom times this event's scale factor; for example, zoom
            // 2.0 and factor 1.1 give 2.2.
            float targetZoom = zoom * detector.getScaleFactor();
            // With scaling disabled, the event is reported as unhandled and neither the view nor
            // zoom changes.
            if (!scaleEnabled) {
                return false;
            }
            // Clamps to at most getMaxZoom and at least 0.1 below getMinZoom, so a pinch can go
            // slightly under the minimum. For example, with a minimum of 1.0 a target of 0.7
            // becomes 0.9, and ACTION_UP in onTouchEvent later animates it back to 1.0.
            targetZoom = Math.min(getMaxZoom(),
                    Math.max(targetZoom, getMinZoom() - 0.1f));
            zoomTo(targetZoom, detector.getFocusX(),
                    detector.getFocusY());
            // targetZoom is already at least getMinZoom() minus 0.1 and at most getMaxZoom(), so
            // this stores the same value in zoom.
            zoom = Math.min(getMaxZoom(), Math.max(targetZoom, getMinZoom() - 1));

            // Records that a pinch has changed the zoom.
            mode = 1;
            invalidate();
            return true;
        }
    }


    /**
     * The listeners read these flags at event time, so changing one affects the next gesture
     * without rebuilding the detectors.
     */
    public boolean doubleTapEnabled = true;
    public boolean scaleEnabled = true;
    public boolean scrollEnabled = true;

    public boolean getDoubleTapEnabled() {
        return doubleTapEnabled;
    }

    public void setDoubleTapEnabled(boolean enabled) {
        doubleTapEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setScrollEnabled(boolean enabled) {
        scrollEnabled = enabled;
    }


    /**
     * Set in init from getGestureListener and handed to gestureDetector.
     */
    public GestureDetector.OnGestureListener gestureListener;

    public GestureDetector.OnGestureListener getGestureListener() {
        return new ImageViewTouch.GestureListener();
    }

    /**
     * The gesture listener, used for handling simple gestures such as double touches, scrolls,
     * and flings.
     */
    public class GestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Used to detect very quick and short swipe.<br><br>
         * 检测此类间隔很短的触动事件。
         *
         * @param e1        接触萤幕时的第一次触动事件
         * @param e2        接触萤幕时的最后一次触动事件
         * @param velocityX 在 X 轴方向的移动速度，像素/秒
         * @param velocityY 在 Y 轴方向的移动速度，像素/秒
         * @return 如果事件已被处理则为 true；否则为 false
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            boolean ret = false;
            // Flings are handled only when both events have one pointer and no pinch is running,
            // so lifting two fingers after a pinch does not also start a scroll.
            if (scrollEnabled && e1.getPointerCount() <= 1 && e2.getPointerCount() <= 1 && !scaleDetector.isInProgress() ) {
                // dx and dy are the total finger travel from the down event to the lifting event,
                // not the velocity.
                float dx = e2.getX() - e1.getX();
                float dy = e2.getY() - e1.getY();

                // 速度超过阈值时，以一半的位移量做减速移动
                if (Math.abs(velocityX) > 800 || Math.abs(velocityY) > 800) {
                    // A speed above 800 px/s on either axis posts an EaseOutScroller to the view's
                    // handler with 300.0, the current time and half the travel; for example, a 400
                    // px swipe passes 200. Slower flings return false.
                    ImageViewTouch.this.handler.post(new EaseOutScroller(
                            ImageViewTouch.this, 300.0, System
                            .currentTimeMillis(), dx / 2, dy / 2));
                    invalidate();
                    ret = true;
                }
            }

            return ret;
        }

        /**
         * 拖动影像
         *
         * @param e1        接触萤幕时的第一次触动事件
         * @param e2        接触萤幕时的最后一次触动事件
         * @param distanceX 在 X 轴方向移动的距离
         * @param distanceY 在 Y 轴方向移动的距离
         * @return 如果事件已被处理则为 true；否则为 false
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                float distanceX, float distanceY) {

            boolean ret = false;

            // 单指拖动,且已放大
            if (scrollEnabled && e1 != null && e2 != null) {
                // Panning needs one pointer, no active pinch and a scale other than exactly 1, so
                // at scale 1 a drag is left unhandled.
                if (e1.getPointerCount() <= 1 && e2.getPointerCount() <= 1 && !scaleDetector.isInProgress() && (getScale() != 1f)) {
                    // distanceX and distanceY are the previous position minus the current one, so
                    // they are negated to move the image with the finger.
                    panBy(-distanceX, -distanceY);
                    invalidate();
                    ret = true;
                }
            }

            return ret;
        }

        /**
         * 双击放大/缩小。
         *
         * @param e 表示触动事件。
         * @return 如果事件已被处理则为 true；否则为 false
         */
        @Override
        public boolean onDoubleTap(MotionEvent e) {

            // 如果双击放大功能已被启用
            if (doubleTapEnabled) {
                // Any scale above 1 goes back to 1, and a scale of 1 or less goes to 3.5; either
                // change is animated with 200 at the tap point.
                float scale = getScale();
                float targetScale = scale;
                // 已放大则缩小回原来大小
                if (scale > 1.0f) {
                    targetScale = 1.0f;
                    // 未放大则放大
                } else {
                    targetScale = 3.5f;
                }
                // 放大或缩小
                animateZoomAt(targetScale, e.getX(), e.getY(),
                        200f);
                invalidate();
            }

            // The double-tap listener is notified even when double-tap zoom is disabled.
            if (doubleTapListener != null) {
                doubleTapListener.onDoubleTap2();
            }

            return super.onDoubleTap(e);
        }

        /**
         * 未在缩放时，触发长按处理。
         *
         * @param e 表示触动事件
         */
        @Override
        public void onLongPress(MotionEvent e) {
            // A long press fires only on a long-clickable view with no active pinch, and it marks
            // the view pressed before performing the long click.
            if (isLongClickable() && !scaleDetector.isInProgress()) {
                setPressed(true);
                performLongClick();
            }
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // 单击的通知
            if (singleTapListener == null) {
                // A confirmed single tap is consumed whether or not a listener is set.
                return true;
            }
            singleTapListener.onSingleTap();
            return true;
        }
    }


    /**
     * 初始化手势检测器。
     */
    @Override
    public void init() {
        this.setTag(System.currentTimeMillis());
        // MATRIX scale type makes the ImageView draw with its image matrix instead of a fit mode.
        this.setScaleType(ImageView.ScaleType.MATRIX);
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        int touchSlop = configuration.getScaledTouchSlop();

        // The listeners must exist before the detectors, because each detector takes its listener
        // in its constructor.
        gestureListener = getGestureListener();
        scaleListener = getScaleListener();

        ImageViewTouch.this.scaleDetector = new ScaleGestureDetector(getContext(), scaleListener);
        // With a null handler, the detector uses the calling thread's looper for its tap timing.
        ImageViewTouch.this.gestureDetector = new GestureDetector(getContext(), gestureListener, null, true);

        zoom = 1f;
    }

    /**
     * Both detectors are null until init runs; onTouchEvent, the gesture callbacks, onZoom and
     * onZoomAnimationCompleted all use scaleDetector.
     */
    public GestureDetector gestureDetector;
    public ScaleGestureDetector scaleDetector;

    // 当前缩放比例
    public float zoom;

    // 缩放手势进行时设为 1
    public int mode;


    /**
     * 影像变更后的处理。
     *
     * @param bitmap 新的影像
     */
    @Override
    public void onDrawableChanged(Drawable bitmap) {
        if (drawableChangeListener != null) {
            drawableChangeListener.onDrawableChange(bitmap);
        }

        // zoom is taken from the X scale entry of the base class's zoomMatrix, so a matrix scaled
        // by 2 gives zoom 2.
        float[] v = new float[9];
        ImageViewTouch.this.zoomMatrix.getValues(v);
        zoom = v[Matrix.MSCALE_X];

    }

    /**
     * 缩放比例改变通知用控制项
     *
     * @param scale 缩放比例
     */
    @Override
    public void onZoom(float scale) {

        // During a pinch, zoom is left to onScale so that intermediate scale reports don't
        // overwrite it.
        if (!scaleDetector.isInProgress()) {
            zoom = scale;
        }

        if (zoomListener == null) {
            return;
        }

        // Only a scale of exactly 1 reports onZoomEnd; every other value, including values below
        // 1, reports onZoomStart, so starts can repeat.
        if (scale == 1) {
            // 缩放比例回到 1
            zoomListener.onZoomEnd();
        } else {
            // 缩放比例不为 1
            zoomListener.onZoomStart();
        }
    }

    /**
     * 显示 Image View 后的调用
     *
     * @param bitmap 影像
     */
    @Override
    public void onImageDisplayed(Drawable bitmap, boolean initializing, Matrix supportMatrix, float maxZoomChanged) {
        super.onImageDisplayed(bitmap, initializing, supportMatrix, maxZoomChanged);

        float maxZoomImage = getMaxZoom();
    }

    /**
     * 缩放结束后的处理，小于最小比例时缩回最小比例。
     *
     * @param scale 缩放比例
     */
    @Override
    public void onZoomAnimationCompleted(float scale) {
        if (!scaleDetector.isInProgress()) {
            zoom = scale;
        }

        // An animation that ends below the minimum starts another one back to the minimum with 50;
        // for example, ending at 0.9 with a minimum of 1 animates to 1.
        if (scale < getMinZoom()) {
            animateZoom(getMinZoom(), 50);
        }
    }


    /**
     * Both methods are called from onZoom, one for each change of scale.
     */
    public interface ZoomListener {
        void onZoomStart();

        void onZoomEnd();
    }

    public ZoomListener zoomListener;

    public void setOnZoomListener(ZoomListener lst) {
        zoomListener = lst;
    }

    // 双击的通知
    public DoubleTapListener doubleTapListener;

    // 双击通知的更新
    public void setDoubleTapListener(DoubleTapListener listener) {
        doubleTapListener = listener;
    }

    // 双击通知用回呼界面
    public interface DoubleTapListener {
        void onDoubleTap2();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector sees the event first, so isInProgress already reflects this event
        // when deciding whether the gesture detector runs.
        ImageViewTouch.this.scaleDetector.onTouchEvent(event);

        if (!scaleDetector.isInProgress()) {
            ImageViewTouch.this.gestureDetector.onTouchEvent(event);
        }

        int action = event.getAction();

        // Masking removes the pointer-index bits from the action before it is compared.
        switch (action & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_UP:
                // When the finger lifts, a scale left under the minimum by onScale's 0.1 allowance
                // is animated back to the minimum.
                if (getScale() < getMinZoom()) {
                    // 缩小动画处理
                    animateZoom(getMinZoom(), 50);
                }
                break;
        }
        // The event is always consumed, so the view keeps receiving the rest of the gesture.
        return true;
    }

    public void setSingleTapListener(SingleTapListener listener) {
        this.singleTapListener = listener;
    }

    public interface SingleTapListener {
        void onSingleTap();
    }

    /**
     * When this is null, single taps are still consumed but nobody is notified.
     */
    public SingleTapListener singleTapListener;

}
