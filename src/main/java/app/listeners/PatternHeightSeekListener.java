/*
 * Resizes the pattern grid live as the height seek bar moves. Both dimensions are read on every
 * change, stored on the activity, applied to the pattern view, and then passed to the activity's
 * size update.
 */
package app.listeners;

import android.widget.SeekBar;

import com.security.protector.applocker.DrawingPatternActivity;

public class PatternHeightSeekListener implements SeekBar.OnSeekBarChangeListener {

    public final DrawingPatternActivity activity;
    public final SeekBar seekBar;

    public PatternHeightSeekListener(DrawingPatternActivity activity, SeekBar seekBar) {
        this.activity = activity;
        this.seekBar = seekBar;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Width comes from the other seek bar, height from this one
        activity.patternWidth = this.seekBar.getProgress() + 1;
        // Progress starts at 0, so adding 1 keeps the height at least 1; progress 3 gives a height
        // of 4.
        this.activity.patternHeight = progress + 1;
        activity.patternView.setPatternSize(this.activity.patternWidth, activity.patternHeight);
        this.activity.updatePatternSize(this.activity.patternWidth, this.activity.patternHeight);
    }
}
