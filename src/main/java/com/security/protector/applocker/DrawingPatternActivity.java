package com.security.protector.applocker;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.security.protector.view.LockPatternView;

import app.listeners.DrawingPatternCancelClickListener;
import app.listeners.DrawingPatternDefaultClickListener;
import app.listeners.PatternCloseClickListener;
import app.listeners.PatternConfirmListener;
import app.listeners.PatternSaveClickListener;
import app.listeners.PatternSizeSeekListener;
import app.listeners.PatternHeightSeekListener;
import app.lockscreen.LockSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a new pattern and asks for it again before returning it as EXTRA_PATTERN (the cell
 * list's toString()). The master pattern also offers the grid size in a panel; additional
 * passwords (EXTRA_IS_MASTER_PATTERN_SET false) use the grid as it is.
 */
public class DrawingPatternActivity extends BaseActivity implements LockPatternView.PatternCallback {
    /** The fewest dots a pattern may have. */
    public static final int MIN_PATTERN_CELLS = 4;
    /** The largest grid side the size bars offer. */
    public static final int MAX_PATTERN_SIZE = 6;

    public LockPatternView patternView;
    public TextView infoText;
    public TextView sizeText;
    public View sizePanel;
    public Button confirmButton;
    public boolean panelVisible;
    /** Set once the first pattern is accepted; the next drawings must repeat it. */
    public boolean patternConfirmed;
    /** Set when the grid size was changed, so that saving stores it. */
    public boolean changed;
    public int patternWidth;
    public int patternHeight;
    public List<LockPatternView.PatternCell> pattern;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drawing_pattern_main);
        // Defaults to true, so an intent without the extra counts as the master pattern and shows
        // the size button.
        boolean masterPattern = getIntent().getBooleanExtra("EXTRA_IS_MASTER_PATTERN_SET", true);
        patternWidth = LockSettings.getInstance(this).getPatternSizeWidth();
        patternHeight = LockSettings.getInstance(this).getPatternSizeHeight();

        infoText = (TextView) findViewById(R.id.drawing_pattern_info_text);
        sizeText = (TextView) findViewById(R.id.drawing_pattern_size_text);
        sizePanel = findViewById(R.id.drawing_pattern_size_panel);
        confirmButton = (Button) findViewById(R.id.drawing_pattern_confirm_btn);
        patternView = (LockPatternView) findViewById(R.id.drawing_pattern_view);
        patternView.setTactileFeedbackEnabled(LockSettings.getInstance(this).isPatternVibrationEnabled());
        patternView.setOnPatternListener(this);

        // The bars are set before their listeners, so the stored size does not count as a change.
        SeekBar widthBar = (SeekBar) findViewById(R.id.drawing_pattern_width_seekbar);
        SeekBar heightBar = (SeekBar) findViewById(R.id.drawing_pattern_height_seekbar);
        // Progress starts at 0 for a side of 1, so a max of 5 offers sides 1 to 6, and a stored
        // side of 3 sits at progress 2.
        widthBar.setMax(MAX_PATTERN_SIZE - 1);
        heightBar.setMax(MAX_PATTERN_SIZE - 1);
        widthBar.setProgress(patternWidth - 1);
        heightBar.setProgress(patternHeight - 1);
        widthBar.setOnSeekBarChangeListener(new PatternSizeSeekListener(this, heightBar));
        heightBar.setOnSeekBarChangeListener(new PatternHeightSeekListener(this, widthBar));
        sizeText.setText(getString(R.string.drawing_pattern_size, patternWidth, patternHeight));

        // The grid size is shared by all patterns, so only the master pattern may change it.
        View sizeButton = findViewById(R.id.drawing_pattern_size_btn);
        sizeButton.setVisibility(masterPattern ? View.VISIBLE : View.GONE);
        sizeButton.setOnClickListener(new DrawingPatternDefaultClickListener(this));
        findViewById(R.id.drawing_pattern_size_ok_btn).setOnClickListener(new DrawingPatternCancelClickListener(this));
        findViewById(R.id.drawing_pattern_cancel_btn).setOnClickListener(new DrawingPatternCancelClickListener(this));
        findViewById(R.id.drawing_pattern_close_btn).setOnClickListener(new PatternCloseClickListener(this));
        setPanelVisibility(View.GONE);
        setMode(0);
    }

    public void setPanelVisibility(int visibility) {
        // Only VISIBLE counts as shown; GONE and INVISIBLE both clear the flag.
        panelVisible = visibility == View.VISIBLE;
        sizePanel.setVisibility(visibility);
    }

    /**
     * Modes follow the steps of the platform's pattern chooser: 0 draw a pattern, 2 too short, 3
     * recorded (Continue, PatternConfirmListener), 4 draw it again, 5 did not match, 6 confirmed
     * (Save, PatternSaveClickListener).
     */
    public void setMode(int mode) {
        int info;
        switch (mode) {
            case 2:
                info = R.string.drawing_pattern_too_short;
                break;
            case 3:
                info = R.string.drawing_pattern_recorded;
                break;
            case 4:
                info = R.string.drawing_pattern_confirm;
                break;
            case 5:
                info = R.string.drawing_pattern_confirm_wrong;
                break;
            case 6:
                info = R.string.drawing_pattern_confirmed;
                break;
            default:
                info = R.string.drawing_pattern_intro;
                break;
        }
        infoText.setText(info);
        // Only the steps that wait for a new drawing clear the grid; modes 2, 3, 5 and 6 leave the
        // drawn pattern showing, with the Wrong display where it was set.
        if (mode == 0 || mode == 4) {
            patternView.clearPattern();
        }
        // Modes 4 to 6 belong to the confirm step, so their button saves and earlier modes
        // continue. The button works only on a recorded (3) or confirmed (6) pattern.
        confirmButton.setText(mode >= 4 ? R.string.drawing_pattern_save_btn : R.string.drawing_pattern_continue_btn);
        confirmButton.setEnabled(mode == 3 || mode == 6);
        confirmButton.setOnClickListener(mode >= 4 ? new PatternSaveClickListener(this) : new PatternConfirmListener(this));
    }

    /**
     * Called by the size bars after the view got the new size; a pattern drawn on the old grid is
     * dropped and drawing starts again.
     */
    public void updatePatternSize(int width, int height) {
        sizeText.setText(getString(R.string.drawing_pattern_size, width, height));
        // Nothing here clears this flag again, even if the bars go back to the stored size.
        changed = true;
        pattern = null;
        patternConfirmed = false;
        setMode(0);
    }

    @Override
    public void onPatternStart() {
        infoText.setText(R.string.drawing_pattern_recording);
        // Continue and Save stay off while a stroke is in progress; the detected result sets the
        // button again.
        confirmButton.setEnabled(false);
    }

    @Override
    public void onPatternCleared() {
        // Once the first pattern is accepted, a cleared grid asks for the repeat instead of a new
        // pattern.
        setMode(patternConfirmed ? 4 : 0);
    }

    @Override
    public void onPatternCellAdded(List<LockPatternView.PatternCell> cells) {
    }

    @Override
    public void onPatternDetected(List<LockPatternView.PatternCell> cells) {
        if (patternConfirmed) {
            // Order and length count: the same dots in another order, or one dot more, do not
            // match.
            if (cells.toString().equals(pattern.toString())) {
                setMode(6);
            } else {
                patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                setMode(5);
            }
        } else if (cells.size() < MIN_PATTERN_CELLS) {
            patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
            setMode(2);
        } else {
            // The view reuses its list for the next drawing, so the pattern is copied.
            pattern = new ArrayList<LockPatternView.PatternCell>(cells);
            setMode(3);
        }
    }
}
