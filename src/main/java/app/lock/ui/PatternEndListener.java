/*
 * Clears a cell's lineAnimator reference when its animation ends, so the cell no longer holds a
 * finished animator.
 */
package app.lock.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.security.protector.view.LockPatternView;

public class PatternEndListener extends AnimatorListenerAdapter {

    public final LockPatternView view;
    public final LockPatternView.CellState cell;

    public PatternEndListener(LockPatternView view, LockPatternView.CellState cell) {
        this.view = view;
        this.cell = cell;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Animator also calls onAnimationEnd after a cancel, so a cancelled line animation clears
        // the field too.
        cell.lineAnimator = null;
    }
}
