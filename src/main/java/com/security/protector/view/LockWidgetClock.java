/*
 * Clock widget layout: each updateClock call fills the date, battery icon and battery text from
 * the current Calendar, the date-format resource and the sticky battery broadcast. In 24-hour mode
 * it hides the AM/PM view, and it adds global layout listeners for the time and the footer row.
 * fitTextSize, built on the two measure methods, finds the largest even font size that fits a
 * given box.
 */
package com.security.protector.view;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.security.protector.applocker.R;

import app.lockscreen.LockSettings;
import app.lock.ui.ClockLayoutListener;
import app.lock.ui.ClockTextFitListener;

import java.util.Calendar;

public class LockWidgetClock extends LinearLayout{

	public Context context;

	public LockWidgetClock(Context context, AttributeSet attrs){
		super(context, attrs);
		this.context = context;
	}

	/**
	 * Does nothing when clock_time_text is not among the inflated children.
	 */
	public void updateClock(){
		TextView clockTime = (TextView) this.findViewById(R.id.clock_time_text);
		if(clockTime != null){
			// The 24-hour flag is read from LockSettings values using the preference key id and
			// unboxed, so that entry must hold a Boolean.
			boolean is24HourFormat = (Boolean)LockSettings.getInstance(context).values.get(R.string.pref_key_home_lock_24_hour_format_clock);
			Calendar calendar = Calendar.getInstance();
			if(is24HourFormat){
				TextView clockAmPm = (TextView) this.findViewById(R.id.clock_am_pm_text);
				clockAmPm.setVisibility(View.GONE);
			}

			LinearLayout clockParent = (LinearLayout) this.findViewById(R.id.clock_parent);
			ViewTreeObserver observer = clockParent.getViewTreeObserver();
			// Each call adds a new ClockLayoutListener to clock_parent's observer, and it gets the
			// same Calendar snapshot that is used for the date.
			observer.addOnGlobalLayoutListener(new ClockLayoutListener(this, clockTime, is24HourFormat, calendar));

			String month = "";
			// Month and weekday names come from string resources, so they follow the app's
			// resource locale.
			int monthId = calendar.get(Calendar.MONTH);
			if(monthId == Calendar.JANUARY) month = context.getString(R.string.clock_january);
			else if(monthId == Calendar.FEBRUARY) month = context.getString(R.string.clock_february);
			else if(monthId == Calendar.MARCH) month = context.getString(R.string.clock_march);
			else if(monthId == Calendar.APRIL) month = context.getString(R.string.clock_april);
			else if(monthId == Calendar.MAY) month = context.getString(R.string.clock_may);
			else if(monthId == Calendar.JUNE) month = context.getString(R.string.clock_june);
			else if(monthId == Calendar.JULY) month = context.getString(R.string.clock_july);
			else if(monthId == Calendar.AUGUST) month = context.getString(R.string.clock_august);
			else if(monthId == Calendar.SEPTEMBER) month = context.getString(R.string.clock_september);
			else if(monthId == Calendar.OCTOBER) month = context.getString(R.string.clock_october);
			else if(monthId == Calendar.NOVEMBER) month = context.getString(R.string.clock_november);
			else if(monthId == Calendar.DECEMBER) month = context.getString(R.string.clock_december);

			// The day of the month has no padding, so the 5th shows as 5, not 05.
			String day = "" + calendar.get(Calendar.DATE);

			String dayOfWeek = "";
			int dayOfWeekId = calendar.get(Calendar.DAY_OF_WEEK);
			if(dayOfWeekId == Calendar.SUNDAY) dayOfWeek = context.getString(R.string.clock_sun);
			else if(dayOfWeekId == Calendar.MONDAY) dayOfWeek = context.getString(R.string.clock_mon);
			else if(dayOfWeekId == Calendar.TUESDAY) dayOfWeek = context.getString(R.string.clock_tue);
			else if(dayOfWeekId == Calendar.WEDNESDAY) dayOfWeek = context.getString(R.string.clock_wed);
			else if(dayOfWeekId == Calendar.THURSDAY) dayOfWeek = context.getString(R.string.clock_thu);
			else if(dayOfWeekId == Calendar.FRIDAY) dayOfWeek = context.getString(R.string.clock_fri);
			else if(dayOfWeekId == Calendar.SATURDAY) dayOfWeek = context.getString(R.string.clock_sat);

			TextView clockDate = (TextView) this.findViewById(R.id.clock_date_text);
			// Every m, d and w letter in the format is first marked as %m, %d and %w and then
			// replaced by the month name, day and weekday. For example, format "w m d" with the
			// names Mar and Tue on the 5th gives "Tue Mar 5".
			String dateFormat = context.getString(R.string.clock_date_format).replace("m", "%m").replace("d", "%d").replace("w", "%w")
					.replace("%m", month).replace("%d", day).replace("%w", dayOfWeek);
			// setText is skipped when the text is unchanged, which avoids a relayout on every
			// update.
			if(!clockDate.getText().equals(dateFormat)){
				clockDate.setText(dateFormat);
			}

			// Battery Level
			Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
			// Registering a null receiver returns the last sticky battery intent without keeping a
			// registration; a missing status is -1, which counts as not charging.
			int status = batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
			boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING;
			ImageView clockBatteryImage = (ImageView) this.findViewById(R.id.clock_battery_imageview);
			clockBatteryImage.setImageResource(isCharging ? R.drawable.ic_battery_charging : R.drawable.ic_battery);

			TextView clockBatteryText = (TextView) this.findViewById(R.id.clock_battery_text);
			// The raw EXTRA_LEVEL value is shown with a percent sign, and a missing extra shows
			// 0%.
			int batteryLevel = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
			clockBatteryText.setText(String.valueOf(batteryLevel) + "%");

			LinearLayout clockFloor = (LinearLayout) this.findViewById(R.id.clock_floor_layout);
			ViewTreeObserver clockFloorObserver = clockFloor.getViewTreeObserver();
			// Like the clock listener, a new footer-fit listener is added on every call.
			clockFloorObserver.addOnGlobalLayoutListener(
					new ClockTextFitListener(this, clockFloor, clockBatteryImage, clockDate, clockBatteryText));

		}
	}

	// Returns the largest text size (in steps of 2) that fits within width and height and does not exceed maxTextSize
	public float fitTextSize(int width, int height, TextView fitTextView, float maxTextSize)
	{
		// The size starts at 0 and grows by 2 until the width, height or maxTextSize is exceeded,
		// then steps back once. For example, if 24 fits and 26 is too wide, the loop exits at 26
		// and returns 24; if even 2 fails, the result is 0.
		float textSize = 0f;
		
		float tw = measureTextWidth(fitTextView.getText(), fitTextView.getPaint(), textSize);
        float th = measureTextHeight(fitTextView.getText(), fitTextView.getPaint(), textSize);
        
		while(true){
			textSize = textSize + 2f;
			int calH = measureTextHeight(fitTextView.getText(), fitTextView.getPaint(), textSize);
			int calW = measureTextWidth(fitTextView.getText(), fitTextView.getPaint(), textSize);
			if(calW <= width && calH <=height && textSize <= maxTextSize){
				tw = calW;
				th = calH;
				continue;
			}
			break;
		}
		
		textSize= textSize - 2;
		return textSize;
	}

    public final int measureTextHeight(CharSequence text, TextPaint paint, float textSize) {
        // The paint is copied so that setting the size does not change the TextView's own paint.
        TextPaint measurePaint = new TextPaint(paint);
        measurePaint.setTextSize(textSize);
        // Height comes from a StaticLayout 1000 px wide with a spacing multiplier of 1 and no
        // extra spacing, so text wider than 1000 px wraps and adds lines.
        StaticLayout l = new StaticLayout(text, measurePaint, 1000, Layout.Alignment.ALIGN_NORMAL, 1, 0, true);
        return l.getHeight();
    }

    public final int measureTextWidth(CharSequence text, TextPaint paint, float textSize) {
        TextPaint measurePaint = new TextPaint(paint);
        measurePaint.setTextSize(textSize);
        // Width is the single-line advance of the whole string, truncated to int.
        return (int)measurePaint.measureText(text.toString());
    }
	
}
