/*
 * Updates the gesture accuracy value and its label as the seek bar moves.
 */
package app.listeners;

import android.widget.SeekBar;

import com.security.protector.applocker.TestingGestureActivity;

public class GestureSizeSeekListener implements SeekBar.OnSeekBarChangeListener {

    public final TestingGestureActivity activity;

    public GestureSizeSeekListener(TestingGestureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress is 0-based, so the stored value runs from 1 up to the bar's maximum plus 1;
        // progress 4 stores 5.
        this.activity.savedScore = seekBar.getProgress() + 1;
        // The value is cast to int so the label shows a whole number.
        this.activity.accuracyNumText.setText("" + ((int) this.activity.savedScore));
    }
}
