/*
 * Receives the time picked for a range's start. It rejects the time with a toast unless it lies
 * before the end; otherwise it stores the time in minutes and shows it on the button.
 */
package app.ui.listeners;

import android.app.TimePickerDialog;
import android.widget.Button;
import android.widget.TimePicker;
import android.widget.Toast;

import app.listeners.TimeRangeList.TimeRange;
import com.security.protector.applocker.R;

public class StartTimeSetListener implements TimePickerDialog.OnTimeSetListener {
    public final StartTimePickerClickListener parent;
    public final TimeRange timeRange;
    public final Button button;

    public StartTimeSetListener(StartTimePickerClickListener startTimePickerClickListener, TimeRange timeRange, Button button) {
        this.parent = startTimePickerClickListener;
        this.timeRange = timeRange;
        this.button = button;
    }

    @Override // android.app.TimePickerDialog.OnTimeSetListener
    public void onTimeSet(TimePicker view, int hour, int minute) {
        int totalMinutes = (hour * 60) + minute;
        // A start that is not before the end is refused unless both are 0. For example, end 1320
        // (22:00) rejects a start of 23:00 (1380) but accepts 21:00 (1260), and start 0 with end 0
        // is allowed.
        if ((totalMinutes != 0 || this.timeRange.endMinutes != 0) && totalMinutes >= this.timeRange.endMinutes) {
            Toast.makeText(this.parent.activity, R.string.toast_msg_lock_time_set_error, Toast.LENGTH_LONG).show();
            return;
        }
        this.timeRange.startMinutes = totalMinutes;
        this.button.setText(this.timeRange.formatMinutes(totalMinutes));
    }
}
