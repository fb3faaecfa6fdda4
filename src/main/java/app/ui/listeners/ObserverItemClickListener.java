/*
 * Opens the viewer for a tapped observer log entry, or toggles the entry's selection while the
 * list is in selection mode.
 */
package app.ui.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.security.protector.applocker.preference.ObserverMainActivity;
import com.security.protector.applocker.preference.ObserverViewer;

public class ObserverItemClickListener implements AdapterView.OnItemClickListener {

    public final ObserverMainActivity activity;

    public ObserverItemClickListener(ObserverMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!activity.selectionMode) {
            Intent intent = new Intent(activity, ObserverViewer.class);
            // The position indexes logEntries directly, so adapter rows must match that list one
            // to one. The viewer receives the entry's start time as its key.
            intent.putExtra("EXTRA_OBSERVER_START_TIME", activity.logEntries.get(position).startTime);
            activity.startActivity(intent);
            return;
        }
        // Reached only in selection mode.
        activity.toggleSelection(position);
    }
}
