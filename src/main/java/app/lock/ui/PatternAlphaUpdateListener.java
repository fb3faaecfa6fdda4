/*
 * Copies each animated value into the size of one LockPatternView cell and redraws the view, so a
 * ValueAnimator can grow or shrink that cell.
 */
package app.lock.ui;

import android.animation.ValueAnimator;

import com.security.protector.view.LockPatternView;

public class PatternAlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final LockPatternView view;
    public final LockPatternView.CellState cell;

    public PatternAlphaUpdateListener(LockPatternView view, LockPatternView.CellState cell) {
        this.view = view;
        this.cell = cell;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The cast needs the animator to produce Float values.
        cell.size = (float) animation.getAnimatedValue();
        view.invalidate();
    }
}
