/*
 * Click handler for the end-time button of a time range. It opens a 24-hour time picker set to the
 * range's current end and hands the result to an EndTimeSetListener, which checks the time and
 * writes it back to the same range and button.
 */
package app.ui.listeners;

import android.app.TimePickerDialog;
import android.view.View;
import android.widget.Button;

import app.listeners.TimeRangeList.TimeRange;
import com.security.protector.applocker.preference.LockConveniencePreferenceActivity;

public class EndTimePickerClickListener implements View.OnClickListener {
    public final LockConveniencePreferenceActivity activity;
    public final TimeRange settings;
    public final Button timeButton;

    public EndTimePickerClickListener(LockConveniencePreferenceActivity lockConveniencePreferenceActivity, TimeRange timeRange, Button button) {
        this.activity = lockConveniencePreferenceActivity;
        this.settings = timeRange;
        this.timeButton = button;
    }

    @Override
    public void onClick(View v) {
        TimeRange timeRange = this.settings;
        // The end is stored as minutes since midnight; e.g. 1290 opens the picker at 21:30.
        int i = timeRange.endMinutes;
        new TimePickerDialog(this.activity, new EndTimeSetListener(this, timeRange, this.timeButton), i / 60, i % 60, true).show();
    }
}
