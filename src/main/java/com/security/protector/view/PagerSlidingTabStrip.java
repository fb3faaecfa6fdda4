/*
 * Shows one equal-width text tab per page of a ViewPager inside a horizontal scroller, and paints
 * an indicator bar and dividers over the tabs. setViewPager registers the inner PageListener on
 * the pager and builds the tabs through notifyDataSetChanged. From then on the pager's scroll
 * callbacks store currentPosition and currentPositionOffset, scroll the strip and request a
 * redraw, and onDraw reads those two fields to place the bar. Tab clicks go the other way by
 * setting the pager's current item, whose selection callback recolors the tabs through selectTab,
 * and every pager event is also passed on to the listener given to setOnPageChangeListener.
 */
package com.security.protector.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.lock.ui.TabStripLayoutListener;
import app.lockscreen.ViewUtils;

/**
 * Tab row for a ViewPager: one text tab per page title, stretched across the width, with an
 * indicator under the current tab that follows the page while it is dragged.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView implements View.OnClickListener {

    /**
     * Keeps the strip in step with the pager and hands every event on to the delegate.
     */
    public class PageListener implements ViewPager.OnPageChangeListener {

        /**
         * The offset fraction times the current tab's width gives the pixel shift passed to
         * scrollToChild; for example 0.5 on a 200 px tab scrolls 100 px past that tab's left edge.
         * With no tab at position the shift is 0, and scrollToChild then returns without
         * scrolling.
         */
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            currentPosition = position;
            currentPositionOffset = positionOffset;
            View tab = tabContainer.getChildAt(position);
            scrollToChild(position, tab != null ? (int) (positionOffset * tab.getWidth()) : 0);
            // onDraw reads the two fields just stored to place the indicator, so without this
            // redraw the bar would lag behind the drag.
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // When the drag settles, the strip snaps to the current item with no offset, so a
            // partial shift from the last onPageScrolled does not remain.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                scrollToChild(pager.getCurrentItem(), 0);
            }
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Selection only recolors the tabs; scrolling is left to the scroll callbacks.
            selectTab(position);
            if (delegatePageListener != null) {
                delegatePageListener.onPageSelected(position);
            }
        }
    }

    /**
     * Child i is the tab for page i, and its tag is the boxed i that onClick reads back.
     */
    public LinearLayout tabContainer;
    public ViewPager pager;
    /**
     * May stay null; every forward checks it first.
     */
    public ViewPager.OnPageChangeListener delegatePageListener;
    public final PageListener pageListener = new PageListener();
    /**
     * Taken from the adapter count at each rebuild; scrollToChild, selectTab and onDraw rely on
     * it, not on the container's child count.
     */
    public int tabCount;
    public int currentPosition;
    /**
     * Fraction of the way from currentPosition toward the next page, as reported by the pager;
     * onDraw uses it to blend the bar between two tabs.
     */
    public float currentPositionOffset;
    /**
     * The last x scrolled to; scrollToChild scrolls only when the target differs from it.
     */
    public int scrollPosition;
    /**
     * Gap kept between the target tab and the strip's left edge when scrolling, 52 dp converted to
     * pixels.
     */
    public int scrollOffset;
    public Paint rectPaint;
    public Paint dividerPaint;
    public int indicatorColor = 0xFF666666;
    /**
     * The 0x1A alpha makes the dividers a faint translucent black.
     */
    public int dividerColor = 0x1A000000;
    public int textColor = 0xFF666666;
    public int indicatorHeight;
    public int dividerPadding;
    public int dividerWidth;
    public int tabPadding;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stretches the container to the scroller's width, so the weighted tabs share the whole
        // width instead of shrinking to their text.
        setFillViewport(true);
        // A ViewGroup skips onDraw by default; without this the indicator and dividers would never
        // be painted.
        setWillNotDraw(false);
        tabContainer = new LinearLayout(context);
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabContainer);
        scrollOffset = ViewUtils.dpToPx(context, 52);
        indicatorHeight = ViewUtils.dpToPx(context, 3);
        dividerPadding = ViewUtils.dpToPx(context, 12);
        dividerWidth = ViewUtils.dpToPx(context, 1);
        tabPadding = ViewUtils.dpToPx(context, 12);
        rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        rectPaint.setStyle(Paint.Style.FILL);
        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setStrokeWidth(dividerWidth);
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        pager.addOnPageChangeListener(pageListener);
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegatePageListener = listener;
    }

    /**
     * Rebuilds the tabs from the adapter's page titles; the current tab is scrolled to and selected
     * once the new tabs are laid out.
     */
    public void notifyDataSetChanged() {
        // Clearing first keeps child indices equal to page indices when the page count changes.
        tabContainer.removeAllViews();
        tabCount = pager.getAdapter().getCount();
        for (int i = 0; i < tabCount; i++) {
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            tab.setFocusable(true);
            tab.setTag(i);
            tab.setOnClickListener(this);
            // Width 0 with weight 1 splits the container equally; three tabs in a 900 px strip get
            // 300 px each.
            tabContainer.addView(tab, i, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
        }
        updateTabStyles();
        getViewTreeObserver().addOnGlobalLayoutListener(new TabStripLayoutListener(this));
    }

    @Override
    public void onClick(View v) {
        // The tag set in notifyDataSetChanged is the page index; the pager's selection callback
        // then recolors the tabs.
        pager.setCurrentItem((Integer) v.getTag());
    }

    /**
     * Brings the tab at position, moved by offset pixels, to scrollOffset from the left edge; the
     * first tab at offset 0 stays at the very left.
     */
    public void scrollToChild(int position, int offset) {
        if (tabCount == 0 || tabContainer.getChildAt(position) == null) {
            return;
        }
        // Example: with scrollOffset 156 px, tab 2 at left 600 and an offset of 100 gives a scroll
        // x of 544.
        int newScrollX = tabContainer.getChildAt(position).getLeft() + offset;
        if (position > 0 || offset > 0) {
            newScrollX -= scrollOffset;
        }
        if (newScrollX != scrollPosition) {
            scrollPosition = newScrollX;
            scrollTo(newScrollX, 0);
        }
    }

    /**
     * The selected tab is drawn in the full text color, the others dimmed.
     */
    public void selectTab(int position) {
        for (int i = 0; i < tabCount; i++) {
            View tab = tabContainer.getChildAt(i);
            tab.setSelected(i == position);
            // The dimmed color keeps the RGB of textColor and sets alpha 0x99, so the default
            // 0xFF666666 becomes 0x99666666.
            if (tab instanceof TextView) {
                ((TextView) tab).setTextColor(i == position ? textColor : Color.argb(0x99, Color.red(textColor), Color.green(textColor), Color.blue(textColor)));
            }
        }
    }

    public final void updateTabStyles() {
        // Before a pager is attached the last stored position is used.
        selectTab(pager != null ? pager.getCurrentItem() : currentPosition);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Skips drawing in the layout editor and when there are no tabs to measure.
        if (isInEditMode() || tabCount == 0) {
            return;
        }
        int height = getHeight();
        // The indicator slides between the current tab and the next one by the page offset.
        View currentTab = tabContainer.getChildAt(currentPosition);
        if (currentTab != null) {
            float lineLeft = currentTab.getLeft();
            float lineRight = currentTab.getRight();
            View nextTab = tabContainer.getChildAt(currentPosition + 1);
            if (currentPositionOffset > 0f && nextTab != null) {
                // Example: tab 0 spans 0 to 300 and tab 1 spans 300 to 600; at offset 0.25 the bar
                // runs from 75 to 375.
                lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
                lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
            }
            rectPaint.setColor(indicatorColor);
            canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, rectPaint);
        }
        dividerPaint.setColor(dividerColor);
        // One divider at the right edge of each tab except the last, inset by dividerPadding at
        // top and bottom.
        for (int i = 0; i < tabCount - 1; i++) {
            View tab = tabContainer.getChildAt(i);
            canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(), height - dividerPadding, dividerPaint);
        }
    }

    /**
     * Only onDraw reads the indicator color, so a redraw is enough; setTextColor has to recolor
     * the tab views instead.
     */
    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        invalidate();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        updateTabStyles();
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        invalidate();
    }
}
