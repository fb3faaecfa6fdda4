package app.lock.ui;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows its drawable through two matrices: the base matrix fits the drawable into
 * the view, and zoomMatrix holds the user's zoom and pan on top of it. The animations run as
 * ZoomAnimator and EaseOutScroller on the handler.
 */
public class ZoomableView extends ImageView {

    public interface OnDrawableChangeListener {
        void onDrawableChange(Drawable drawable);
    }

    /**
     * Bound to the thread that creates the view, so posted animation steps run on that thread.
     */
    public Handler handler = new Handler();
    public Interpolator interpolator = new Interpolator();
    public Matrix baseMatrix = new Matrix();
    public Matrix zoomMatrix = new Matrix();
    /**
     * Reused and returned by getImageViewMatrix; each call overwrites the previous result.
     */
    public final Matrix displayMatrix = new Matrix();
    public final float[] matrixValues = new float[9];
    /**
     * These rects are returned by getBitmapRect and getCenter and overwritten by the next call.
     */
    public final RectF bitmapRect = new RectF();
    public final RectF centerRect = new RectF();
    public final RectF scrollRect = new RectF();
    /**
     * Upper bound for zoomTo and animateZoomAt; set in onImageDisplayed.
     */
    public float maxZoom;
    public OnDrawableChangeListener drawableChangeListener;
    // A drawable set before the first layout waits here until the view has a size.
    public Runnable pendingDrawable;

    public ZoomableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void init() {
        // The image matrix only takes effect with the MATRIX scale type.
        setScaleType(ImageView.ScaleType.MATRIX);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Cleared before it runs, so the pending drawable is applied only once.
        Runnable pending = pendingDrawable;
        if (pending != null) {
            pendingDrawable = null;
            pending.run();
        }
        // A new size changes the fit, so the base matrix is refitted on every layout while the
        // user's zoom is kept.
        if (getDrawable() != null) {
            fitBaseMatrix(getDrawable(), baseMatrix);
            setImageMatrix(getImageViewMatrix(zoomMatrix));
        }
    }

    /**
     * reset drops the current zoom (or starts from matrix when one is given); a maxZoom below 1
     * lets the view compute it from the drawable's size.
     */
    public void setImageDrawable(Drawable drawable, boolean reset, Matrix matrix, float maxZoom) {
        // The fit and computeMaxZoom need the view's size. A later call before layout replaces an
        // earlier pending drawable.
        if (getWidth() <= 0) {
            pendingDrawable = new DrawableMatrixRunnable(this, drawable, reset, matrix, maxZoom);
            return;
        }
        applyDrawable(drawable, reset, matrix, maxZoom);
    }

    public void applyDrawable(Drawable drawable, boolean reset, Matrix matrix, float maxZoom) {
        // With a null drawable the base matrix becomes identity, and the change listener is still
        // told, with null.
        if (drawable != null) {
            fitBaseMatrix(drawable, baseMatrix);
            super.setImageDrawable(drawable);
        } else {
            baseMatrix.reset();
            super.setImageDrawable(null);
        }
        onImageDisplayed(drawable, reset, matrix, maxZoom);
        onDrawableChanged(drawable);
    }

    public void onImageDisplayed(Drawable drawable, boolean reset, Matrix matrix, float maxZoom) {
        // Without reset the previous zoom and pan carry over to the new drawable; a given matrix
        // is copied, not kept.
        if (reset) {
            zoomMatrix.reset();
            if (matrix != null) {
                zoomMatrix = new Matrix(matrix);
            }
        }
        setImageMatrix(getImageViewMatrix(zoomMatrix));
        // A computed maxZoom can itself be below 1; see computeMaxZoom.
        this.maxZoom = maxZoom < 1 ? computeMaxZoom() : maxZoom;
    }

    public void onDrawableChanged(Drawable drawable) {
        if (drawableChangeListener != null) {
            drawableChangeListener.onDrawableChange(drawable);
        }
    }

    public void onZoom(float scale) {
    }

    public void onZoomAnimationCompleted(float scale) {
    }

    /**
     * Four times the larger ratio of drawable to view, or 1 without a drawable.
     */
    public float computeMaxZoom() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return 1f;
        }
        // Example: 2000x1000 in a 1000x800 view gives ratios 2 and 1.25, so 8. 200x100 in the same
        // view gives 0.2 * 4 = 0.8.
        float widthRatio = (float) drawable.getIntrinsicWidth() / (float) getWidth();
        float heightRatio = (float) drawable.getIntrinsicHeight() / (float) getHeight();
        return Math.max(widthRatio, heightRatio) * 4;
    }

    public float getMaxZoom() {
        return maxZoom;
    }

    /**
     * The fitted size; a pinch may go a little below it before ImageViewTouch zooms back.
     */
    public float getMinZoom() {
        return 1f;
    }

    /**
     * A drawable larger than the view is shrunk to fit (and never enlarged more than twice); any
     * drawable is then centred.
     */
    public void fitBaseMatrix(Drawable drawable, Matrix matrix) {
        float viewWidth = getWidth();
        float viewHeight = getHeight();
        float w = drawable.getIntrinsicWidth();
        float h = drawable.getIntrinsicHeight();
        matrix.reset();
        if (w > viewWidth || h > viewHeight) {
            // Example: 2000x1000 in a 1000x800 view gives scale min(0.5, 0.8) = 0.5, a size of
            // 1000x500 and a move of (0, 150).
            float scale = Math.min(Math.min(viewWidth / w, 2.0f), Math.min(viewHeight / h, 2.0f));
            matrix.postScale(scale, scale);
            matrix.postTranslate((viewWidth - w * scale) / 2.0f, (viewHeight - h * scale) / 2.0f);
        } else {
            // Example: 400x300 in a 1000x800 view stays at its own size, moved by (300, 250).
            matrix.postTranslate((viewWidth - w) / 2.0f, (viewHeight - h) / 2.0f);
        }
    }

    public Matrix getImageViewMatrix(Matrix supportMatrix) {
        // postConcat applies the base fit first and the zoom after it, so zoom and pan work in
        // view pixels.
        displayMatrix.set(baseMatrix);
        displayMatrix.postConcat(supportMatrix);
        return displayMatrix;
    }

    public RectF getBitmapRect(Matrix supportMatrix) {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            // Callers get null without a drawable; panBy returns early on it.
            return null;
        }
        bitmapRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        getImageViewMatrix(supportMatrix).mapRect(bitmapRect);
        return bitmapRect;
    }

    public float getScale() {
        zoomMatrix.getValues(matrixValues);
        // Reads only the x scale, which is enough because zooming here always uses the same factor
        // on both axes. 1 is the fitted size.
        return matrixValues[Matrix.MSCALE_X];
    }

    public void center(boolean horizontal, boolean vertical) {
        if (getDrawable() == null) {
            return;
        }
        RectF rect = getCenter(zoomMatrix, horizontal, vertical);
        // A zero move is skipped, which avoids an extra matrix update.
        if (rect.left != 0 || rect.top != 0) {
            postTranslate(rect.left, rect.top);
        }
    }

    /**
     * The move (left, top) that centres the drawable where it is smaller than the view, or closes
     * the gap at an edge where it is larger.
     */
    public RectF getCenter(Matrix supportMatrix, boolean horizontal, boolean vertical) {
        if (getDrawable() == null) {
            return new RectF(0, 0, 0, 0);
        }
        RectF rect = getBitmapRect(supportMatrix);
        float deltaX = 0, deltaY = 0;
        if (vertical) {
            int viewHeight = getHeight();
            if (rect.height() < viewHeight) {
                // Example: a height of 400 in an 800 view with top 100 gives 200 - 100 = 100.
                deltaY = (viewHeight - rect.height()) / 2 - rect.top;
            } else if (rect.top > 0) {
                // A larger drawable with a gap above moves up to close the gap; the next branch
                // closes a gap below.
                deltaY = -rect.top;
            } else if (rect.bottom < viewHeight) {
                deltaY = viewHeight - rect.bottom;
            }
        }
        if (horizontal) {
            int viewWidth = getWidth();
            if (rect.width() < viewWidth) {
                deltaX = (viewWidth - rect.width()) / 2 - rect.left;
            } else if (rect.left > 0) {
                deltaX = -rect.left;
            } else if (rect.right < viewWidth) {
                deltaX = viewWidth - rect.right;
            }
        }
        // Only left and top carry the move; right and bottom stay 0.
        centerRect.set(deltaX, deltaY, 0, 0);
        return centerRect;
    }

    public void postTranslate(float deltaX, float deltaY) {
        zoomMatrix.postTranslate(deltaX, deltaY);
        setImageMatrix(getImageViewMatrix(zoomMatrix));
    }

    /**
     * Zooms to scale (at most maxZoom) around the point, tells onZoom and centres again.
     */
    public void zoomTo(float scale, float centerX, float centerY) {
        if (scale > maxZoom) {
            scale = maxZoom;
        }
        // Relative factor, for example 3 / 2 = 1.5 when going from scale 2 to scale 3.
        float deltaScale = scale / getScale();
        zoomMatrix.postScale(deltaScale, deltaScale, centerX, centerY);
        setImageMatrix(getImageViewMatrix(zoomMatrix));
        onZoom(getScale());
        // Re-centring after the zoom closes any gap left by zooming out around an off-centre
        // point.
        center(true, true);
    }

    /**
     * Pans by the distance, kept so that no edge of a drawable larger than the view comes off its
     * side.
     */
    public void panBy(double dx, double dy) {
        RectF rect = getBitmapRect(zoomMatrix);
        if (rect == null) {
            return;
        }
        scrollRect.set((float) dx, (float) dy, 0, 0);
        float width = getWidth();
        float height = getHeight();
        // An axis on which the drawable fits completely does not pan.
        if (rect.top >= 0 && rect.bottom <= height) {
            scrollRect.top = 0;
        }
        if (rect.left >= 0 && rect.right <= width) {
            scrollRect.left = 0;
        }
        // Clamps the move so the top edge stops at the view's top, for example top -30 and dy 50
        // give a move of 30. The int casts drop fractions.
        if (rect.top + scrollRect.top >= 0 && rect.bottom > height) {
            scrollRect.top = (int) (0 - rect.top);
        }
        if (rect.bottom + scrollRect.top <= height && rect.top < 0) {
            scrollRect.top = (int) (height - rect.bottom);
        }
        // The horizontal clamps lack the size checks of the vertical ones; the final center call
        // below settles any drawable narrower than the view.
        if (rect.left + scrollRect.left >= 0) {
            scrollRect.left = (int) (0 - rect.left);
        }
        if (rect.right + scrollRect.left <= width) {
            scrollRect.left = (int) (width - rect.right);
        }
        postTranslate(scrollRect.left, scrollRect.top);
        center(true, true);
    }

    public void animateZoom(float scale, float durationMs) {
        // Zooms around the middle of the view.
        animateZoomAt(scale, getWidth() / 2f, getHeight() / 2f, durationMs);
    }

    /**
     * Eases from the current scale to scale (at most maxZoom) around the point.
     */
    public void animateZoomAt(float scale, float centerX, float centerY, float durationMs) {
        if (scale > maxZoom) {
            scale = maxZoom;
        }
        float oldScale = getScale();
        // The scale is clamped before the start scale is read. ZoomAnimator gets the start time
        // and the change, for example 2 when going from 1 to 3.
        handler.post(new ZoomAnimator(this, durationMs, System.currentTimeMillis(), scale - oldScale, oldScale, centerX, centerY));
    }
}
