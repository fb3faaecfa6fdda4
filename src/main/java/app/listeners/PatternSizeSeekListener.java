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
        // Progress is zero-based, so progress 2 gives 3 dots; the width comes from this bar and
        // the height from the other one.
        activity.patternWidth = i+1;
        activity.patternHeight = sizeBar.getProgress() + 1;
        activity.patternView.setPatternSize(activity.patternWidth, activity.patternHeight);
        activity.updatePatternSize(activity.patternWidth,activity.patternHeight);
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
