/*
 * Moves the end point of one cell's line in a straight line from startX, startY to endX, endY as
 * the animated fraction goes from 0 to 1, redrawing the view each frame.
 */
package app.lock.ui;

import android.animation.ValueAnimator;

import com.security.protector.view.LockPatternView;

public class PatternCellUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final LockPatternView view;
    public final LockPatternView.CellState cell;
    public final float startX;
    public final float endX;
    public final float startY;
    public final float endY;

    public PatternCellUpdateListener(LockPatternView view, LockPatternView.CellState cell, float startX, float endX, float startY, float endY) {
        this.view = view;
        this.cell = cell;
        this.startX = startX;
        this.endX = endX;
        this.startY = startY;
        this.endY = endY;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float fraction = (float) animation.getAnimatedValue();
        // Linear interpolation: with a start of 0, an end of 100 and a fraction of 0.25 the result
        // is 25.
        cell.lineEndX = startX * (1f - fraction) + endX * fraction;
        cell.lineEndY = startY * (1f - fraction) + endY * fraction;
        view.invalidate();
    }
}
