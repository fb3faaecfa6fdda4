package app.listeners;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;

import com.security.protector.applocker.AppListViewPage;
import com.security.protector.applocker.R;

/**
 * Adjusts the scroll view's bottom padding after every layout pass, depending on whether its
 * content overflows.
 */
public class ScrollPaddingLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final AppListViewPage listPage;
    public final ScrollView scrollView;

    public ScrollPaddingLayoutListener(AppListViewPage listPage, ScrollView scrollView) {
        this.listPage = listPage;
        this.scrollView = scrollView;
    }

    @Override
    public void onGlobalLayout() {
        // A hidden scroll view is left untouched.
        if (scrollView.getVisibility() != View.VISIBLE) {
            return;
        }

        ScrollView scrollView = this.scrollView;
        boolean scrollable = false;
        View child;
        if ((child = scrollView.getChildAt(0)) != null) {
            int height = scrollView.getHeight();
            int bottom = child.getHeight() + scrollView.getPaddingTop();
            // Content counts as scrollable when the child plus the top padding is taller than the
            // view. With no child, scrollable stays false and the padding is added.
            if (height < bottom) {
                scrollable = true;
            }
        }

        // Leave room for the floating action button only when the content fits
        if (scrollable) {
            this.scrollView.setPadding(0, 0, 0, 0);
        } else {
            // This padding is left out of the overflow check, so the result stays the same between
            // layout passes.
            this.scrollView.setPadding(0, 0, 0, this.listPage.activity.getResources().getDimensionPixelSize(R.dimen.fab_size_normal_with_margin));
        }
    }
}
