package com.security.protector.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.lockscreen.ViewUtils;

/**
 * PIN entry box in the keyguard style: each typed digit is drawn as a dot, centred in the view.
 */
public class PasswordTextView extends View {

    public StringBuilder text = new StringBuilder();
    public Paint dotPaint;
    public int dotRadius;
    public int dotSpacing;

    public PasswordTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dotRadius = ViewUtils.dpToPx(context, 6);
        dotSpacing = ViewUtils.dpToPx(context, 22);
        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setColor(Color.WHITE);
    }

    /**
     * Returns a new String, so later edits do not change a value already returned.
     */
    public String getText() {
        return text.toString();
    }

    /**
     * Any char is accepted and there is no length limit; each char adds one dot.
     */
    public void appendDigit(char digit) {
        text.append(digit);
        invalidate();
    }

    public void deleteLast() {
        // Deleting from an empty entry is a no-op and does not redraw.
        if (text.length() > 0) {
            text.deleteCharAt(text.length() - 1);
            invalidate();
        }
    }

    /**
     * Empties the entry. With redraw false the view keeps showing the old dots until the caller
     * invalidates it.
     */
    public void clear(boolean redraw) {
        // The digits are always dropped, whatever redraw is.
        text.setLength(0);
        if (redraw) {
            invalidate();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = text.length();
        if (count == 0) {
            return;
        }
        // The row of dots is centred; 4 digits on a 1080 px wide view start at 540 - 1.5 * spacing.
        float centerY = getHeight() / 2f;
        float startX = getWidth() / 2f - (count - 1) * dotSpacing / 2f;
        for (int i = 0; i < count; i++) {
            float x = startX + i * dotSpacing;
            canvas.drawCircle(x, centerY, dotRadius, dotPaint);
        }
    }
}
