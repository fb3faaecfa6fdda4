/*
 * Custom view that draws a ten-corner star centred in its bounds, with colour and fill taken from
 * the checked flag. setCheck changes the flag and asks for a redraw, and each draw rebuilds the
 * shared path.
 */
package com.rateus.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * One star of the rating dialog: filled when checked, outlined when not.
 */
public class StarCheckView extends View {
    public boolean checked;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Path path = new Path();

    public StarCheckView(Context context) {
        this(context, null);
    }

    public StarCheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The stroke is 1.5 dp in pixels, for example 3 px at density 2.
        paint.setStrokeWidth(getResources().getDisplayMetrics().density * 1.5f);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setCheck(boolean check) {
        checked = check;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // One stroke width is taken off so the outline stays inside the view. A 100x80 view with a
        // 3 px stroke gives outer 40-3=37 and inner 14.8.
        float outer = Math.min(cx, cy) - paint.getStrokeWidth();
        float inner = outer * 0.4f;
        // five outer and five inner corners, starting at the top
        path.reset();
        for (int i = 0; i < 10; i++) {
            // Angles step by 36 degrees starting at -90, the top. Even steps use the outer radius
            // and odd steps the inner one.
            double angle = Math.PI * i / 5 - Math.PI / 2;
            float radius = i % 2 == 0 ? outer : inner;
            float x = cx + (float) (radius * Math.cos(angle));
            float y = cy + (float) (radius * Math.sin(angle));
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
        paint.setColor(checked ? 0xFFFFC107 : 0xFFBDBDBD);
        paint.setStyle(checked ? Paint.Style.FILL_AND_STROKE : Paint.Style.STROKE);
        canvas.drawPath(path, paint);
    }
}
