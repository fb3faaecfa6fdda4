/*
 * Wraps a call to ZoomableView.applyDrawable in a Runnable so it can run later, with the drawable,
 * animate flag, matrix and scale captured at construction.
 */
package app.lock.ui;

import android.graphics.Matrix;
import android.graphics.drawable.Drawable;

public class DrawableMatrixRunnable implements Runnable {
    public final ZoomableView view;
    public final Drawable drawable;
    public final boolean animate;
    public final Matrix matrix;
    public final float scale;

    public DrawableMatrixRunnable(ZoomableView view, Drawable drawable, boolean animate, Matrix matrix, float scale) {
        this.view = view;
        this.drawable = drawable;
        this.animate = animate;
        this.matrix = matrix;
        this.scale = scale;
    }

    @Override
    public void run() {
        // Uses the values captured at construction, not values read from the view when it runs.
        view.applyDrawable(drawable, animate, matrix, scale);
    }
}
