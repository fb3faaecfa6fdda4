/*
 * Writes the picked time back onto the button in the activity's format.
 * LockConvenienceTimeClickListener parses that text the next time the button is clicked, so
 * formatTime must keep the HH:MM positions.
 */
package app.ui.listeners;

import android.app.TimePickerDialog;
import android.widget.Button;
import android.widget.TimePicker;

public class TimeSetListener implements TimePickerDialog.OnTimeSetListener {
    public final LockConvenienceTimeClickListener parent;

    public final Button button;

    public TimeSetListener(
            LockConvenienceTimeClickListener parent,
            Button button) {
        this.parent = parent;
        this.button = button;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        button.setText(parent.activity.formatTime(hourOfDay, minute));
    }
}
