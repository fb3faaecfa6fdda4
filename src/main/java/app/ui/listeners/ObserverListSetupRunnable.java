/*
 * Writes the adapter and listView fields onto the activity, so any code that reads them depends on
 * this having run first. The content view must already be set, because findViewById would
 * otherwise return null and setAdapter would throw.
 */
package app.ui.listeners;

import android.widget.ListView;

import com.security.protector.applocker.R;
import com.security.protector.applocker.preference.ObserverMainActivity;

/**
 * Builds the observer log list: the adapter over the activity's entries and the list's click,
 * long-click and scroll listeners.
 */
public class ObserverListSetupRunnable implements Runnable {
	public final ObserverMainActivity activity;

	public ObserverListSetupRunnable(ObserverMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// activity.new is required because ObserverLogAdapter is an inner class of
		// ObserverMainActivity.
		activity.adapter = activity.new ObserverLogAdapter(activity, R.layout.observer_list_item, activity.logEntries);
		activity.listView = (ListView) activity.findViewById(R.id.observer_log_listview);
		activity.listView.setAdapter(activity.adapter);
		activity.listView.setOnItemClickListener(new ObserverItemClickListener(activity));
		activity.listView.setOnItemLongClickListener(new ObserverItemLongClickListener(activity));
		activity.listView.setOnScrollListener(new ObserverScrollListener(activity));
	}
}
