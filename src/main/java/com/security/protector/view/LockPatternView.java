package com.security.protector.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.security.protector.applocker.R;

import app.lock.ui.PatternAlphaUpdateListener;
import app.lock.ui.PatternCellRunnable;
import app.lock.ui.PatternCellUpdateListener;
import app.lock.ui.PatternEndListener;
import app.lock.ui.RunOnAnimationEndListener;
import app.lockscreen.LockSettings;
import app.lockscreen.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of dots that the user connects by dragging, after the platform's Lollipop lock pattern
 * view. The grid size and the theme come from LockSettings when the view is made; setPatternSize
 * and setTheme change them afterwards. A drawn pattern is reported as a list of cells whose
 * toString() is the stored form, e.g. "[(row=0,clmn=0), (row=0,clmn=1)]".
 */
public class LockPatternView extends View {

    /**
     * One dot of the grid. The view keeps one instance per position, so a pattern lists the same
     * objects that the view draws.
     */
    public static class PatternCell {
        public final int row;
        public final int column;

        public PatternCell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        @Override
        public String toString() {
            // This text is the stored form, so changing it changes the stored form of every
            // pattern.
            return "(row=" + row + ",clmn=" + column + ")";
        }
    }

    public enum DisplayMode {
        Correct, Wrong
    }

    /**
     * Animated drawing state of one dot: its current size and the end of the line that leads to it
     * (Float.MIN_VALUE while the line simply ends at the dot's centre).
     */
    public static class CellState {
        public float size;
        /**
         * Float.MIN_VALUE is the smallest positive float, not the most negative one; here it only
         * marks "no animated end".
         */
        public float lineEndX = Float.MIN_VALUE;
        public float lineEndY = Float.MIN_VALUE;
        public ValueAnimator lineAnimator;
    }

    public interface PatternCallback {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<PatternCell> pattern);

        void onPatternDetected(List<PatternCell> pattern);
    }

    /**
     * Regular, correct and wrong colours of the themes, in the order of the theme dialog: default,
     * classic, ICS, KitKat, Lollipop. All but Lollipop also draw a ring around each dot.
     */
    public static final int[][] THEME_COLORS = {
            {0xAAFFFFFF, 0xFFFFFFFF, 0xFFFF5252},
            {0xAABDBDBD, 0xFF4CAF50, 0xFFF44336},
            {0xAABDBDBD, 0xFF33B5E5, 0xFFFF4444},
            {0xAAFFFFFF, 0xFFFFFFFF, 0xFFFF4444},
            {0xFFFFFFFF, 0xFFFFFFFF, 0xFFF4511E}};

    /** Part of a square, centred on the dot, that counts as a hit. */
    public static final float HIT_FACTOR = 0.6f;

    public int rows;
    public int columns;
    public PatternCell[][] cells;
    public CellState[][] cellStates;
    public boolean[][] drawLookup;
    /**
     * Dots in the order they were joined; drawLookup marks the same dots by position.
     */
    public ArrayList<PatternCell> pattern = new ArrayList<PatternCell>();
    public PatternCallback callback;
    public DisplayMode displayMode = DisplayMode.Correct;
    public boolean inStealthMode;
    public boolean tactileFeedbackEnabled;
    public boolean patternInProgress;
    public float inProgressX = -1;
    public float inProgressY = -1;
    public float squareWidth;
    public float squareHeight;
    public float cellSize;
    public float activatedCellSize;
    public Interpolator interpolator = new DecelerateInterpolator();
    public int theme;
    public Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Path currentPath = new Path();

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(ViewUtils.dpToPx(context, 2));
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeJoin(Paint.Join.ROUND);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        LockSettings settings = LockSettings.getInstance(context);
        setTheme((Integer) settings.values.get(R.string.pref_key_theme_pattern));
        // The view has no size yet, so the squares come out empty here until onSizeChanged sets
        // the real ones.
        setPatternSize(settings.getPatternSizeWidth(), settings.getPatternSizeHeight());
    }

    public void setOnPatternListener(PatternCallback callback) {
        this.callback = callback;
    }

    public void setInStealthMode(boolean inStealthMode) {
        this.inStealthMode = inStealthMode;
    }

    public void setTactileFeedbackEnabled(boolean tactileFeedbackEnabled) {
        this.tactileFeedbackEnabled = tactileFeedbackEnabled;
    }

    /**
     * Shows the current pattern as correct or wrong. A wrong pattern stays on screen until it is
     * cleared or a new one is started.
     */
    public void setDisplayMode(DisplayMode displayMode) {
        this.displayMode = displayMode;
        invalidate();
    }

    /**
     * Selects one of the THEME_COLORS themes; an index outside the list gives Lollipop.
     */
    public void setTheme(int theme) {
        // The theme is clamped, so THEME_COLORS[theme] is always in range.
        this.theme = (theme >= 0 && theme < THEME_COLORS.length) ? theme : THEME_COLORS.length - 1;
        // The line is 6 dp wide on themes with rings and 3 dp on Lollipop.
        pathPaint.setStrokeWidth(ViewUtils.dpToPx(getContext(), hasRings() ? 6 : 3));
        invalidate();
    }

    /**
     * Rebuilds the grid with width columns and height rows; the current pattern is dropped.
     */
    public void setPatternSize(int width, int height) {
        columns = width;
        rows = height;
        // Arrays are indexed [row][column] throughout.
        cells = new PatternCell[rows][columns];
        cellStates = new CellState[rows][columns];
        drawLookup = new boolean[rows][columns];
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < columns; j++) {
                cells[i][j] = new PatternCell(i, j);
                cellStates[i][j] = new CellState();
            }
        }
        pattern.clear();
        patternInProgress = false;
        updateSquareSize(getWidth(), getHeight());
        invalidate();
    }

    public void clearPattern() {
        pattern.clear();
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < columns; j++) {
                drawLookup[i][j] = false;
            }
        }
        // Clearing also ends a wrong display.
        displayMode = DisplayMode.Correct;
        invalidate();
    }

    /**
     * Animates a dot's size from start to end and then runs endAction, if any.
     */
    public void animateCellSize(float start, float end, long duration, Interpolator interpolator, CellState state, Runnable endAction) {
        ValueAnimator animator = ValueAnimator.ofFloat(start, end);
        animator.addUpdateListener(new PatternAlphaUpdateListener(this, state));
        if (endAction != null) {
            animator.addListener(new RunOnAnimationEndListener(this, endAction));
        }
        animator.setInterpolator(interpolator);
        animator.setDuration(duration);
        animator.start();
    }

    /**
     * A dot that joins the pattern grows and shrinks back (PatternCellRunnable), and the line to
     * it is drawn from the finger to its centre.
     */
    public final void startCellActivatedAnimation(PatternCell cell) {
        CellState state = cellStates[cell.row][cell.column];
        // The dot grows from cellSize to activatedCellSize in 96 ms, and PatternCellRunnable then
        // runs with its state.
        animateCellSize(cellSize, activatedCellSize, 96L, interpolator, state, new PatternCellRunnable(this, state));
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        // The line starts where the finger was at the hit and reaches the dot's centre within 100
        // ms.
        animator.addUpdateListener(new PatternCellUpdateListener(this, state, inProgressX, getCenterXForColumn(cell.column), inProgressY, getCenterYForRow(cell.row)));
        animator.addListener(new PatternEndListener(this, state));
        animator.setInterpolator(interpolator);
        animator.setDuration(100L);
        animator.start();
        // The animator is kept so that cancelLineAnimations can stop it when the finger lifts.
        state.lineAnimator = animator;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateSquareSize(w, h);
    }

    /**
     * Dots are 12 dp and 28 dp while activated, smaller when the squares are too small for them.
     */
    public final void updateSquareSize(int width, int height) {
        squareWidth = (width - getPaddingLeft() - getPaddingRight()) / (float) columns;
        squareHeight = (height - getPaddingTop() - getPaddingBottom()) / (float) rows;
        // Example: with 28 dp at 84 px and squares of 300 px, the activated size is 84 and the dot
        // 36; squares of 100 px give 50 and about 21.4.
        activatedCellSize = Math.min(ViewUtils.dpToPx(getContext(), 28), Math.min(squareWidth, squareHeight) * 0.5f);
        cellSize = activatedCellSize * 12f / 28f;
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < columns; j++) {
                // Every dot is reset to the new size, including any dot that was mid-animation.
                cellStates[i][j].size = cellSize;
            }
        }
    }

    public final float getCenterXForColumn(int column) {
        // Example: with 10 px padding and 100 px squares, column 2 is centred at 10 + 200 + 50 =
        // 260.
        return getPaddingLeft() + column * squareWidth + squareWidth / 2f;
    }

    public final float getCenterYForRow(int row) {
        return getPaddingTop() + row * squareHeight + squareHeight / 2f;
    }

    public final boolean hasRings() {
        return theme != THEME_COLORS.length - 1;
    }

    /**
     * Dots outside the pattern, and every dot while drawing or in stealth mode, have the regular
     * colour; a finished pattern shows the correct or the wrong colour.
     */
    public final int getCurrentColor(boolean partOfPattern) {
        if (!partOfPattern || inStealthMode || patternInProgress) {
            return THEME_COLORS[theme][0];
        }
        return THEME_COLORS[theme][displayMode == DisplayMode.Wrong ? 2 : 1];
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The ring radius is 35% of the smaller side of a square.
        float ringRadius = Math.min(squareWidth, squareHeight) * 0.35f;
        for (int i = 0; i < rows; i++) {
            float centerY = getCenterYForRow(i);
            for (int j = 0; j < columns; j++) {
                float centerX = getCenterXForColumn(j);
                int color = getCurrentColor(drawLookup[i][j]);
                dotPaint.setColor(color);
                canvas.drawCircle(centerX, centerY, cellStates[i][j].size / 2f, dotPaint);
                if (hasRings()) {
                    ringPaint.setColor(color);
                    canvas.drawCircle(centerX, centerY, ringRadius, ringPaint);
                }
            }
        }
        // Stealth mode draws no lines.
        if (inStealthMode) {
            return;
        }
        // setColor also resets the alpha left on the paint by the fade below.
        pathPaint.setColor(getCurrentColor(true));
        boolean anyCells = false;
        float lastX = 0f;
        float lastY = 0f;
        for (int i = 0; i < pattern.size(); i++) {
            PatternCell cell = pattern.get(i);
            // The path stops at the first dot not marked in drawLookup.
            if (!drawLookup[cell.row][cell.column]) {
                break;
            }
            anyCells = true;
            float centerX = getCenterXForColumn(cell.column);
            float centerY = getCenterYForRow(cell.row);
            // The first dot has no line leading to it.
            if (i != 0) {
                CellState state = cellStates[cell.row][cell.column];
                currentPath.rewind();
                currentPath.moveTo(lastX, lastY);
                // While a dot's line is animating, its segment ends at the animated point instead
                // of the centre.
                if (state.lineEndX != Float.MIN_VALUE && state.lineEndY != Float.MIN_VALUE) {
                    currentPath.lineTo(state.lineEndX, state.lineEndY);
                } else {
                    currentPath.lineTo(centerX, centerY);
                }
                canvas.drawPath(currentPath, pathPaint);
            }
            lastX = centerX;
            lastY = centerY;
        }
        // The line from the last dot to the finger fades in as the finger moves away.
        if (patternInProgress && anyCells) {
            currentPath.rewind();
            currentPath.moveTo(lastX, lastY);
            currentPath.lineTo(inProgressX, inProgressY);
            float distance = (float) Math.hypot(inProgressX - lastX, inProgressY - lastY);
            // The line is hidden until the finger is 0.3 of a square away and fully shown at 0.55:
            // (0.55 - 0.3) * 4 = 1.
            float alpha = Math.min(1f, Math.max(0f, (distance / squareWidth - 0.3f) * 4f));
            pathPaint.setAlpha((int) (alpha * 255f));
            canvas.drawPath(currentPath, pathPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        // The action is not masked, so a second finger's events match no case and are not handled.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                handleActionDown(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                handleActionMove(event);
                return true;
            case MotionEvent.ACTION_UP:
                // Lifting the finger with no dot joined reports nothing.
                if (!pattern.isEmpty()) {
                    patternInProgress = false;
                    // Lines still animating jump to their dot centres.
                    cancelLineAnimations();
                    if (callback != null) {
                        // The callback gets the view's own list, which the next clearPattern
                        // empties, so a listener that keeps it must copy it.
                        callback.onPatternDetected(pattern);
                    }
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (patternInProgress) {
                    patternInProgress = false;
                    // A cancelled drag is cleared and reported only if a pattern was in progress.
                    clearPattern();
                    if (callback != null) {
                        callback.onPatternCleared();
                    }
                }
                return true;
        }
        return false;
    }

    public final void handleActionDown(MotionEvent event) {
        // Every new touch starts a fresh pattern and drops one shown as wrong.
        clearPattern();
        float x = event.getX();
        float y = event.getY();
        PatternCell hitCell = detectAndAddHit(x, y);
        if (hitCell != null) {
            patternInProgress = true;
            displayMode = DisplayMode.Correct;
            if (callback != null) {
                callback.onPatternStart();
            }
        } else if (patternInProgress) {
            patternInProgress = false;
            if (callback != null) {
                callback.onPatternCleared();
            }
        }
        inProgressX = x;
        inProgressY = y;
        invalidate();
    }

    public final void handleActionMove(MotionEvent event) {
        int historySize = event.getHistorySize();
        // The batched points come first and the current point last, so a fast drag does not skip
        // dots.
        for (int i = 0; i < historySize + 1; i++) {
            float x = i < historySize ? event.getHistoricalX(i) : event.getX();
            float y = i < historySize ? event.getHistoricalY(i) : event.getY();
            PatternCell hitCell = detectAndAddHit(x, y);
            // A drag that started between the dots begins the pattern at its first dot.
            if (hitCell != null && pattern.size() == 1) {
                patternInProgress = true;
                if (callback != null) {
                    callback.onPatternStart();
                }
            }
        }
        inProgressX = event.getX();
        inProgressY = event.getY();
        invalidate();
    }

    public final void cancelLineAnimations() {
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < columns; j++) {
                CellState state = cellStates[i][j];
                if (state.lineAnimator != null) {
                    state.lineAnimator.cancel();
                    state.lineEndX = Float.MIN_VALUE;
                    state.lineEndY = Float.MIN_VALUE;
                }
            }
        }
    }

    /**
     * Adds the dot under (x, y) if it is not in the pattern yet, after the unused dots that lie
     * exactly on the straight line from the last dot to it (the middle dot of a row of three).
     */
    public final PatternCell detectAndAddHit(float x, float y) {
        int row = getHitIndex(y, getPaddingTop(), squareHeight, rows);
        int column = getHitIndex(x, getPaddingLeft(), squareWidth, columns);
        // A dot already in the pattern gives null, so each dot appears at most once.
        if (row < 0 || column < 0 || drawLookup[row][column]) {
            return null;
        }
        PatternCell cell = cells[row][column];
        if (!pattern.isEmpty()) {
            PatternCell last = pattern.get(pattern.size() - 1);
            int dRow = cell.row - last.row;
            int dColumn = cell.column - last.column;
            // Example: from (0,0) to (2,2) the step count is 2, which fills in (1,1); to (2,1) it
            // is 1, which fills nothing; on a row of four, (0,0) to (0,3) fills (0,1) and (0,2).
            int steps = gcd(Math.abs(dRow), Math.abs(dColumn));
            for (int i = 1; i < steps; i++) {
                // steps divides both differences, so these divisions are exact.
                PatternCell fillInCell = cells[last.row + dRow / steps * i][last.column + dColumn / steps * i];
                if (!drawLookup[fillInCell.row][fillInCell.column]) {
                    addCellToPattern(fillInCell);
                }
            }
        }
        addCellToPattern(cell);
        if (tactileFeedbackEnabled) {
            try {
                // A 25 ms pulse. Any exception from the vibrator is dropped, and the hit is still
                // returned.
                Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(25);
            } catch (Exception ignored) {
            }
        }
        return cell;
    }

    public final void addCellToPattern(PatternCell cell) {
        drawLookup[cell.row][cell.column] = true;
        pattern.add(cell);
        // In stealth mode the dot joins with no animation.
        if (!inStealthMode) {
            startCellActivatedAnimation(cell);
        }
        if (callback != null) {
            callback.onPatternCellAdded(pattern);
        }
    }

    /**
     * Index of the square whose hit area holds position, or -1 between the hit areas.
     */
    public static int getHitIndex(float position, int padding, float squareSize, int count) {
        float hitSize = squareSize * HIT_FACTOR;
        float offset = padding + (squareSize - hitSize) / 2f;
        for (int i = 0; i < count; i++) {
            float hitStart = offset + squareSize * i;
            // Both ends of the hit range count. Example: a 100 px square with no padding hits from
            // 20 to 80.
            if (position >= hitStart && position <= hitStart + hitSize) {
                return i;
            }
        }
        return -1;
    }

    public static int gcd(int a, int b) {
        // gcd(a, 0) is a, so a move along a row or column steps one dot at a time.
        return b == 0 ? a : gcd(b, a % b);
    }
}
