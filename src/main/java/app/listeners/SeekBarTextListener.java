/*
 * Mirrors a seek bar's raw value into a text view as it changes.
 */
package app.listeners;

import android.widget.SeekBar;
import android.widget.TextView;

import com.security.protector.applocker.LockScreenSettingActivity;

public class SeekBarTextListener implements SeekBar.OnSeekBarChangeListener {

    public final LockScreenSettingActivity activity;
    public final TextView view;
    public final SeekBar seekBar;

    public SeekBarTextListener(LockScreenSettingActivity activity, TextView view, SeekBar seekBar) {
        this.activity = activity;
        this.view = view;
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
        // Reads the seek bar given to the constructor rather than the one passed in. Progress is
        // shown with no offset, so 0 displays as 0.
        this.view.setText("" + this.seekBar.getProgress());
    }
}
