/*
 * Saves the lock-time dialog when its save button is clicked. The everyday flag and the start and
 * end times, taken from the two buttons' labels, go into preferences, and the per-day ranges are
 * packed into one string. Everything is committed through one editor. Then the activity is told
 * the settings changed and the dialog closes.
 */
package app.ui.listeners;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.security.protector.applocker.R;
import com.security.protector.applocker.preference.LockConveniencePreferenceActivity;

import app.listeners.TimeRangeList;

public class LockTimeSaveListener implements View.OnClickListener
{
    public final LockConveniencePreferenceActivity activity;
    public final TimeRangeList dayLockList;
    public final CheckBox everydayCheck;
    public final Button startTime;
    public final Button endTime;
    public final Dialog dialog;

    public LockTimeSaveListener(LockConveniencePreferenceActivity activity,
                                TimeRangeList dayLockList, CheckBox everydayCheck,
                                Button startTime, Button endTime, Dialog dialog)
    {
        this.activity = activity;
        this.dayLockList = dayLockList;
        this.everydayCheck = everydayCheck;
        this.startTime = startTime;
        this.endTime = endTime;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // The editor is only filled here and nothing is written until commit() below, so all four
        // keys are stored together in one commit.
        SharedPreferences.Editor editor = this.activity.preferences.edit().
                putBoolean(this.activity.getString(R.string.pref_key_is_everyday_lock_time),
                        this.everydayCheck.isChecked()).
                putString(this.activity.getString(R.string.pref_key_lock_time_start),
                        this.startTime.getText().toString()).
                putString(this.activity.getString(R.string.pref_key_lock_time_end),
                        this.endTime.getText().toString());

        // Stored as "t|f;start;end" entries separated by commas.
        String dayRange = "";

        // Example: two ranges, one enabled from 60 to 120 and one disabled from 0 to 30, give
        // "t;60;120,f;0;30". A comma follows every entry except the last, and an empty list stores
        // "".
        for (int index = 0; index < this.dayLockList.ranges.size(); ++index) {
            TimeRangeList.TimeRange entry = this.dayLockList.ranges.get(index);

            String range = dayRange + (entry.enabled ? "t" : "f") + ";" +
                    entry.startMinutes + ";" + entry.endMinutes;

            if (index < this.dayLockList.ranges.size() - 1)
                range += ",";

            dayRange = range;
        }

        editor.putString(this.activity.getString(R.string.pref_key_day_lock_time), dayRange).commit();
        // This runs after commit(), which writes synchronously, so the activity reads the new
        // values.
        this.activity.notifyLockConvUpdate();
        this.dialog.dismiss();
    }
}
