/*
 * Sets every observer log entry's selected flag to the checkbox's state and redraws the list.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.CheckBox;

import com.security.protector.applocker.preference.ObserverMainActivity;

public class SelectAllCheckListener implements View.OnClickListener
{
    public final ObserverMainActivity activity;
    public final CheckBox checkBox;

    public SelectAllCheckListener(ObserverMainActivity activity, CheckBox checkBox)
    {
        this.activity = activity;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(View v) {

        // By the time onClick runs the checkbox has already toggled, so the entries follow its new
        // state.
        for (ObserverMainActivity.LogEntry logEntry : this.activity.logEntries)
            logEntry.selected = this.checkBox.isChecked();

        this.activity.adapter.notifyDataSetChanged();
    }
}
