package app.listeners;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.security.protector.applocker.AppListViewPage;

/**
 * Stores the first visible row and the number of rows after it and, once scrolling stops, nulls
 * out the icons of entries outside that range.
 */
public class RecyclerScrollListener extends RecyclerView.OnScrollListener {
    public int scrollX;
    public int scrollY;
    public final AppListViewPage listPage;

    public RecyclerScrollListener(AppListViewPage listPage) {
        this.listPage = listPage;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        this.scrollX = layoutManager.findFirstVisibleItemPosition();
        this.scrollY = layoutManager.findLastVisibleItemPosition() - this.scrollX;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE)
        {
            // Release icons outside the last scrolled range to free memory
            for (int i = 0; i < listPage.apps.size(); i++) {
                // Example: scrollX 2 and scrollY 5 keep the icons of indices 2 to 7.
                if (i < scrollX || i > scrollX + scrollY) {
                    listPage.apps.get(i).icon = null;
                }
            }

            System.gc();
        }
    }
}
