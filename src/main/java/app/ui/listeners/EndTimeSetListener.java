/*
 * Receives the time chosen for a range's end. It rejects the time with a toast unless it falls
 * after the start; otherwise it stores the time in minutes and shows it on the button.
 */
package app.ui.listeners;

import android.app.TimePickerDialog;
import android.widget.Button;
import android.widget.TimePicker;
import android.widget.Toast;

import app.listeners.TimeRangeList.TimeRange;
import com.security.protector.applocker.R;

public class EndTimeSetListener implements TimePickerDialog.OnTimeSetListener {
    public final EndTimePickerClickListener parent;
    public final TimeRange settings;
    public final Button timeButton;

    public EndTimeSetListener(EndTimePickerClickListener endTimePickerClickListener, TimeRange timeRange, Button button) {
        this.parent = endTimePickerClickListener;
        this.settings = timeRange;
        this.timeButton = button;
    }

    @Override // android.app.TimePickerDialog.OnTimeSetListener
    public void onTimeSet(TimePicker view, int hour, int minute) {
        int totalMinutes = (hour * 60) + minute;
        // An end that is not after the start is refused, except when both are 0. For example,
        // start 480 (08:00) with end 07:30 gives 450 and is rejected, start 0 with end 0 is kept,
        // and start 0 with any later end passes.
        if ((this.settings.startMinutes != 0 || totalMinutes != 0) && totalMinutes <= this.settings.startMinutes) {
            Toast.makeText(this.parent.activity, R.string.toast_msg_lock_time_set_error, Toast.LENGTH_LONG).show();
            return;
        }
        this.settings.endMinutes = totalMinutes;
        this.timeButton.setText(this.settings.formatMinutes(totalMinutes));
    }
}
