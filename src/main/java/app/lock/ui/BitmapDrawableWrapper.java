/*
 * Draws a Bitmap unscaled at the drawable's origin with a dithering, bitmap-filtering Paint, and
 * reports the bitmap's pixel size as both its intrinsic and its minimum size. Alpha and colour
 * filter changes go to that one Paint, so they affect every later draw.
 */
package app.lock.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class BitmapDrawableWrapper extends Drawable {

    public Paint paint = new Paint();
    public Bitmap bitmap;

    public BitmapDrawableWrapper(Bitmap bitmap) {
        this.bitmap = bitmap;
        paint.setDither(true);
        paint.setFilterBitmap(true);
    }

    @Override
    public int getOpacity() {
        // Reports TRANSLUCENT whatever the bitmap holds and whatever alpha has been set.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void draw(Canvas canvas) {
        // Draws at 0,0 and ignores getBounds, so setBounds neither moves nor scales the image.
        canvas.drawBitmap(bitmap, 0, 0, paint);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getIntrinsicWidth() {
        return bitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return bitmap.getHeight();
    }

    @Override
    public int getMinimumWidth() {
        return bitmap.getWidth();
    }

    @Override
    public int getMinimumHeight() {
        return bitmap.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }
}
