/*
 * Flips the enabled flag of one day time range when its row is clicked, then asks the activity to
 * redraw that row. The three indexes are passed to updateDayRow unchanged.
 */
package app.ui.listeners;

import android.view.View;

import com.security.protector.applocker.preference.LockConveniencePreferenceActivity;

import app.listeners.TimeRangeList;

public class DayLockToggleListener implements View.OnClickListener
{
    public final LockConveniencePreferenceActivity activity;
    public final TimeRangeList.TimeRange entry;
    public final View view;
    public final int firstIndex;
    public final int secondIndex;
    public final int thirdIndex;

    public DayLockToggleListener(LockConveniencePreferenceActivity activity,
                                 TimeRangeList.TimeRange entry, View view,
                                 int firstIndex, int secondIndex, int thirdIndex)
    {
        this.activity = activity;
        this.entry = entry;
        this.view = view;
        this.firstIndex = firstIndex;
        this.secondIndex = secondIndex;
        this.thirdIndex = thirdIndex;
    }

    @Override
    public void onClick(View v) {
        // Only the in-memory entry changes here. This listener writes nothing to preferences, so
        // the flag is lost unless the range list is saved later.
        this.entry.enabled = !this.entry.enabled;
        this.activity.updateDayRow(this.entry, this.view, this.firstIndex,
                this.secondIndex, this.thirdIndex);
    }
}
