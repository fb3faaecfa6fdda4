/*
 * Keeps the activity's title bar in step with the pager: page 0 gets its title as soon as it is
 * selected, and other pages only once scrolling settles.
 */
package app.listeners;

import androidx.viewpager.widget.ViewPager;

import com.security.protector.applocker.ProtectorActivity;

public class ProtectorPageChangeListener implements ViewPager.OnPageChangeListener {

    public final ProtectorActivity activity;

    public ProtectorPageChangeListener(ProtectorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // State 0 is ViewPager.SCROLL_STATE_IDLE, so this runs when a swipe or fling has come to
        // rest on a page other than 0.
        if (this.activity.viewPager.getCurrentItem() != 0 && state == 0) {
            this.activity.updateTitleBarForPage(this.activity.viewPager.getCurrentItem());
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // This reduces to position == 0, so the title is set for page 0 only. selectedPage keeps the
        // last value passed in.
        if ((position == 0 || this.activity.selectedPage == 0) && position == 0) {
            this.activity.updateTitleBarForPage(position);
        }
        this.activity.selectedPage = position;
    }
}
