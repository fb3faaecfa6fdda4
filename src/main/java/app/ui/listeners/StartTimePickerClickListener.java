/*
 * Click handler for the start-time button of a time range. It opens a 24-hour time picker at the
 * range's current start and passes the chosen time to a StartTimeSetListener, which checks it and
 * updates the same range and button.
 */
package app.ui.listeners;

import android.app.TimePickerDialog;
import android.view.View;
import android.widget.Button;

import app.listeners.TimeRangeList.TimeRange;
import com.security.protector.applocker.preference.LockConveniencePreferenceActivity;

public class StartTimePickerClickListener implements View.OnClickListener {
    public final LockConveniencePreferenceActivity activity;
    public final TimeRange timeRange;
    public final Button button;

    public StartTimePickerClickListener(LockConveniencePreferenceActivity lockConveniencePreferenceActivity, TimeRange timeRange, Button button) {
        this.activity = lockConveniencePreferenceActivity;
        this.timeRange = timeRange;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        TimeRange timeRange = this.timeRange;
        // The start is kept as minutes since midnight; e.g. 450 opens the picker at 07:30.
        int i = timeRange.startMinutes;
        new TimePickerDialog(this.activity, new StartTimeSetListener(this, timeRange, this.button), i / 60, i % 60, true).show();
    }
}
