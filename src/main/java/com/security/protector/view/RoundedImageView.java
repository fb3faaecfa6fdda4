/*
 * Clips the drawn bitmap to a rounded rectangle when the drawable is a BitmapDrawable, the scale
 * type is FIT_XY and cornerRadius is positive; in any other case it draws as a plain ImageView.
 */
package com.security.protector.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundedImageView extends ImageView {

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Corner radius in pixels; zero or less turns rounding off.
     */
    public float cornerRadius = 10.0f;

    @Override
    public void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (!(drawable instanceof BitmapDrawable)
            || (cornerRadius <= 0)
            || (this.getScaleType() != ScaleType.FIT_XY)) {
            super.onDraw(canvas); 
            return; 
        }
        
        Paint paint = ((BitmapDrawable)drawable).getPaint();
        RectF rect = new RectF(drawable.getBounds());

        // Drawing into an offscreen layer keeps SRC_IN from affecting pixels already on the
        // canvas.
        int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);

        // Maps the drawable bounds through the image matrix and the padding, so the mask covers
        // exactly where the bitmap lands.
        Matrix matrix = getImageMatrix();
        matrix.mapRect(rect);
        rect.offset(getPaddingLeft(), getPaddingTop());

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff000000);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);

        Xfermode xfermode = paint.getXfermode();
        // The mode is set on the drawable's own paint, so the bitmap drawn by super.onDraw is kept
        // only inside the rounded mask. The old mode is restored because that paint is reused on
        // later draws.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        super.onDraw(canvas);
        paint.setXfermode(xfermode);

        // Composites the masked layer back onto the canvas.
        canvas.restoreToCount(saveCount);
    }

    public void setCornerRadius(float radius) {
        this.cornerRadius = radius;
    }
}
