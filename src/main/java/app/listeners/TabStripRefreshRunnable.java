/*
 * Re-scrolls the tab strip so the tab for the pager's current page sits at offset zero, provided
 * the strip and that tab view exist.
 */
package app.listeners;

import android.widget.LinearLayout;

import com.security.protector.applocker.ProtectorActivity;
import com.security.protector.view.PagerSlidingTabStrip;

public class TabStripRefreshRunnable implements Runnable {
    public final ProtectorActivity activity;

    public TabStripRefreshRunnable(ProtectorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            if (activity.tabStrip != null) {
                PagerSlidingTabStrip tabStrip = activity.tabStrip;

                int position = activity.viewPager.getCurrentItem();
                LinearLayout tabsContainer = tabStrip.tabContainer;
                // Skips the scroll when the container or the child at that index is missing, for
                // example when the page index exceeds the tabs present.
                if (tabsContainer != null && tabsContainer.getChildAt(position) != null) {
                    tabStrip.scrollPosition = 0;
                    tabStrip.scrollToChild(position, 0);
                }
            }
        } catch (Exception ignored) {}
    }
}
