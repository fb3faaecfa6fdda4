/*
 * Enables or disables the brightness seek bar when the brightness check box changes, and rewrites
 * the label to match.
 */
package app.listeners;

import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

public class BrightnessToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final ScreenLockOptionClickListener holder;
    public final SeekBar seekBar;
    public final TextView text;
    public BrightnessToggleListener(ScreenLockOptionClickListener holder, SeekBar seekBar, TextView text){
        this.holder = holder;
        this.seekBar = seekBar;
        this.text = text;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        String brightness;
        if(isChecked) {
            seekBar.setEnabled(true);
            // Turning the override on shows the value for the bar's current position, as converted
            // by the adapter.
            brightness = new StringBuilder().append(holder.holder.progressToValue(seekBar)).toString();
        } else {
            seekBar.setEnabled(false);
            // "N" is the label for no brightness override, the same text the options dialog shows
            // when it opens unset.
            brightness = "N";
        }
        text.setText(brightness);
    }
}
