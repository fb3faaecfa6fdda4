/*
 * Animates one pattern cell from the view's activated size back to its normal cell size over 192
 * ms, using the view's interpolator and no end action.
 */
package app.lock.ui;

import com.security.protector.view.LockPatternView;

public class PatternCellRunnable implements Runnable {
    public final LockPatternView view;
    public final LockPatternView.CellState cell;

    public PatternCellRunnable(LockPatternView view, LockPatternView.CellState cell) {
        this.view = view;
        this.cell = cell;
    }

    @Override
    public void run() {
        view.animateCellSize(view.activatedCellSize, view.cellSize, 192L, view.interpolator, cell, null);
    }
}
