/*
 * Picks one pixel text size for a clock's time text and its AM/PM text once the container has been
 * laid out. It works out the width left beside the icon. It then grows the size until the pair
 * would exceed that width or the container height, or pass the dpToPx(18f) cap, and applies the
 * last size that fit to both texts.
 */
package app.lock.ui;

import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.security.protector.view.LockWidgetClock;

import app.lockscreen.ViewUtils;

public class ClockTextFitListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final LockWidgetClock clock;
    public final LinearLayout container;
    public final ImageView icon;
    public final TextView timeText;
    public final TextView amPmText;

    public ClockTextFitListener(LockWidgetClock clock, LinearLayout container, ImageView icon, TextView timeText, TextView amPmText) {
        this.clock = clock;
        this.container = container;
        this.icon = icon;
        this.timeText = timeText;
        this.amPmText = amPmText;
    }

    @Override
    public void onGlobalLayout() {
        // Removed first so that setting text sizes, which causes another layout, does not repeat
        // the search.
        container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        int iconRightMargin = ((ViewGroup.MarginLayoutParams) icon.getLayoutParams()).rightMargin;
        int iconTotalWith = icon.getWidth() +
                iconRightMargin + ((ViewGroup.MarginLayoutParams) icon.getLayoutParams()).leftMargin;
        // The width left after the icon with both margins and a further 18% of the container, e.g.
        // 1000 - 120 - 180 = 700 px.
        int maxTextWidth = container.getWidth() - iconTotalWith - (int) (container.getWidth() * 0.18);
        int maxHeight = container.getHeight();
        float amPmTextSize = ViewUtils.dpToPx(clock.context, 18f);
        clock.measureTextHeight(timeText.getText(), timeText.getPaint(), 0f);
        clock.measureTextWidth(timeText.getText(), timeText.getPaint(), 0f);
        clock.measureTextWidth(amPmText.getText(), amPmText.getPaint(), 0f);
        // grow the text size in 2px steps while both texts still fit
        float textSize = 0f;
        // Each pass tries 2px more than the last size that fit, so the result is even; if even 2px
        // fails, textSize stays 0 and both texts get size 0.
        while (true) {
            float nextTextSize = 2f + textSize;
            int height = clock.measureTextHeight(timeText.getText(), timeText.getPaint(), nextTextSize);
            int hourTextWidth = clock.measureTextWidth(timeText.getText(), timeText.getPaint(), nextTextSize);
            int amPmTextWidth = clock.measureTextWidth(amPmText.getText(), amPmText.getPaint(), nextTextSize);
            int textsWidth = amPmTextWidth + hourTextWidth;
            // The amPmTextSize cap ends the loop even when the container is large enough for any
            // size.
            if (height > maxHeight || textsWidth > maxTextWidth || nextTextSize > amPmTextSize) {
                break;
            }
            textSize = nextTextSize;
        }
        timeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        amPmText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }
}
