/*
 * Sizes a lock-screen clock's time text, and in 12-hour mode its AM/PM label, once after layout.
 * It applies a thin typeface and formats the current time. Only when the shown text differs does
 * it set the new text and ask the clock to fit a text size into the view's measured width and
 * height.
 */
package app.lock.ui;

import android.graphics.Typeface;
import android.os.Build;
import android.util.TypedValue;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.security.protector.applocker.R;
import com.security.protector.view.LockWidgetClock;

import app.lockscreen.ViewUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ClockLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final LockWidgetClock clock;
    public final TextView timeView;
    public final boolean is24Hour;
    public final Calendar calendar;

    public ClockLayoutListener(LockWidgetClock clock, TextView timeView, boolean is24Hour, Calendar calendar) {
        this.clock = clock;
        this.timeView = timeView;
        this.is24Hour = is24Hour;
        this.calendar = calendar;
    }

    @Override
    public void onGlobalLayout() {
        // Removed first so that the resizing below, which causes another layout, does not run this
        // again.
        timeView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        timeView.setTypeface(Typeface.createFromAsset(clock.context.getAssets(), "Roboto-Thin.ttf"));
        // H:mm gives 9:05 or 21:05, while h:mm gives 9:05 for both, with AM or PM shown in the
        // separate label.
        SimpleDateFormat date = new SimpleDateFormat(is24Hour ? "H:mm" : "h:mm");
        String time = date.format(new Date());
        if (!timeView.getText().equals(time)) {
            timeView.setText(time);
            // The time passes 1000f as the fourth argument, while the AM/PM label below passes
            // ViewUtils.dpToPx of 18f.
            float textSize = clock.fitTextSize(timeView.getWidth(),
                    timeView.getHeight(),
                    timeView,
                    1000f);
            // On API level 23 (M) and later the fitted size is cut by 10%, so 200px becomes 180px.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                textSize *= .9f;
            }
            timeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        if (!is24Hour) {
            // AM or PM comes from the Calendar passed in, not from the new Date() used above, so
            // it follows whatever time that Calendar holds.
            String amPmTime = calendar.get(Calendar.AM_PM) == Calendar.AM ? clock.context.getString(R.string.clock_am) : clock.context.getString(R.string.clock_pm);
            TextView amPmTextView = clock.findViewById(R.id.clock_am_pm_text);
            if (!amPmTextView.getText().equals(amPmTime)) {
                amPmTextView.setText(amPmTime);
                float textSize = clock.fitTextSize(amPmTextView.getWidth(),
                        amPmTextView.getHeight(),
                        amPmTextView,
                        ViewUtils.dpToPx(clock.context, 18f));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    textSize *= .9f;
                }
                amPmTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
        }
    }
}
