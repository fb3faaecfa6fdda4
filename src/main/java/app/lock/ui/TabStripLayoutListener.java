/*
 * Once the tab strip has been laid out, copies the pager's current item into its current position,
 * scrolls that tab into view with no offset and marks it selected.
 */
package app.lock.ui;

import android.view.ViewTreeObserver;

import com.security.protector.view.PagerSlidingTabStrip;

public class TabStripLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final PagerSlidingTabStrip tabStrip;

    public TabStripLayoutListener(PagerSlidingTabStrip tabStrip) {
        this.tabStrip = tabStrip;
    }

    @Override
    public void onGlobalLayout() {
        // Removed first, so this runs only for the first layout pass.
        tabStrip.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        tabStrip.currentPosition = tabStrip.pager.getCurrentItem();
        tabStrip.scrollToChild(tabStrip.currentPosition, 0);
        tabStrip.selectTab(tabStrip.currentPosition);
    }
}
