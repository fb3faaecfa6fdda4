/*
 * Resizes the pattern grid while one of DrawingPatternActivity's size bars moves, combining this
 * bar's value with the other bar held in sizeBar. The new size goes into the activity's fields,
 * then the pattern view, then updatePatternSize, in that order.
 */
package app.listeners;

import android.widget.SeekBar;

import com.security.protector.applocker.DrawingPatternActivity;

public class PatternSizeSeekListener
implements android.widget.SeekBar.OnSeekBarChangeListener{
    public PatternSizeSeekListener(DrawingPatternActivity drawingPatternActivity, SeekBar heightBar)
    {
        super();
        activity = drawingPatternActivity;
        sizeBar = heightBar;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        // Progress is zero-based, so progress 2 gives 3 dots; the width comes from this bar and
        // the height from the other one.
        activity.patternWidth = progress+1;
        activity.patternHeight = sizeBar.getProgress() + 1;
        activity.patternView.setPatternSize(activity.patternWidth, activity.patternHeight);
        activity.updatePatternSize(activity.patternWidth,activity.patternHeight);
    }

    /**
     * Only value changes matter; the start and end of a drag need no work.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar)
    {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar)
    {
    }

    public final DrawingPatternActivity activity;
    public final SeekBar sizeBar;
}
