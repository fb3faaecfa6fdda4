package app.listeners;

import android.widget.SeekBar;

import com.security.protector.applocker.DrawingPatternActivity;

/**
 * Keeps the pattern grid size in step with the seek bar.
 */
public class PatternSizeSeekListener
implements android.widget.SeekBar.OnSeekBarChangeListener{
    public PatternSizeSeekListener(DrawingPatternActivity drawingpatternactivity, SeekBar seekbar)
    {
        super();
        activity = drawingpatternactivity;
        sizeBar = seekbar;
    }

    @Override
    public void onProgressChanged(SeekBar seekbar, int i, boolean flag)
    {
        // Progress is zero-based, so progress 2 gives a 3 by 3 grid; rows and columns both come
        // from the same bar.
        activity.patternRows = i+1;
        activity.patternColumns = sizeBar.getProgress() + 1;
        activity.patternView.setPatternSize(activity.patternRows, activity.patternColumns);
        activity.updatePatternSize(activity.patternRows,activity.patternColumns);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekbar)
    {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekbar)
    {
    }

    public final DrawingPatternActivity activity;
    public final SeekBar sizeBar;
}
