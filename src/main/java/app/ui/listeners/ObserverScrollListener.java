/*
 * Frees thumbnails of log entries outside the visible range once scrolling stops. It uses the
 * first index and count recorded by the latest onScroll call, then asks the VM for garbage
 * collection.
 */
package app.ui.listeners;

import android.widget.AbsListView;

import com.security.protector.applocker.preference.ObserverMainActivity;

public class ObserverScrollListener implements AbsListView.OnScrollListener {
	public final ObserverMainActivity activity;
	public int firstVisible;
	public int visibleCount;
	public ObserverScrollListener(ObserverMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		firstVisible = firstVisibleItem;
		visibleCount = visibleItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE) {
			for (int i = 0; i < activity.logEntries.size(); i++) {
				// Example: with firstVisible 3 and visibleCount 4, entries 3 through 7 keep their
				// thumbnails and all others are cleared.
				if (i < firstVisible || i > firstVisible + visibleCount) {
					activity.logEntries.get(i).thumbnail = null;
				}
			}
			System.gc();
		}
	}
}
