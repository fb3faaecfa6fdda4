/*
 * Lays out three NumberPicker wheels in one row, hours 0 to 23 and minutes and seconds 0 to 59,
 * with ":" labels between them. Each wheel reports changes back to this view, which sends the full
 * current time to the listener. Only the hour wheel uses this view as its formatter, so switching
 * 12- and 24-hour view changes how hours are labelled, never the stored 0 to 23 value.
 */
package com.security.protector.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

/**
 * Hour, minute and second wheels. Changes are reported to the TimePickerListener; in 12-hour view
 * the hour wheel shows 12, 1 ... 11 with AM/PM.
 */
public class TimePicker extends LinearLayout implements NumberPicker.OnValueChangeListener, NumberPicker.Formatter {

	public interface TimePickerListener {
		void onTimeChanged(TimePicker view, int hourOfDay, int minute, int seconds);
	}

	public final NumberPicker hourPicker;
	public final NumberPicker minutePicker;
	public final NumberPicker secondPicker;
	public boolean is24Hour = true;
	public TimePickerListener listener;

	public TimePicker(Context context) {
		this(context, null);
	}

	public TimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		// The order of these calls sets the left-to-right order of wheels and separators.
		hourPicker = addWheel(context, 23);
		addSeparator(context);
		minutePicker = addWheel(context, 59);
		addSeparator(context);
		secondPicker = addWheel(context, 59);
		hourPicker.setFormatter(this);
	}

	public final NumberPicker addWheel(Context context, int max) {
		NumberPicker picker = new NumberPicker(context);
		picker.setMinValue(0);
		picker.setMaxValue(max);
		picker.setOnValueChangedListener(this);
		addView(picker);
		return picker;
	}

	public final void addSeparator(Context context) {
		TextView separator = new TextView(context);
		separator.setText(":");
		addView(separator);
	}

	@Override
	public String format(int value) {
		// In 24-hour view hours are zero-padded, so 7 shows as "07".
		if (is24Hour) {
			return String.format("%02d", value);
		}
		// Example: 0 shows "12 AM", 12 shows "12 PM", 13 shows "1 PM".
		return String.format("%d %s", value % 12 == 0 ? 12 : value % 12, value < 12 ? "AM" : "PM");
	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		if (listener != null) {
			// A change on any wheel sends all three current values, not only the one that moved.
			listener.onTimeChanged(this, getCurrentHour(), getCurrentMinute(), getCurrentSeconds());
		}
	}

	public void setOnTimeChangedListener(TimePickerListener listener) {
		this.listener = listener;
	}

	public void setIs24HourView(boolean is24Hour) {
		this.is24Hour = is24Hour;
		// Redraws the hour wheel with the new format.
		hourPicker.setFormatter(null);
		hourPicker.setFormatter(this);
		hourPicker.invalidate();
	}

	/**
	 * Takes a 0 to 23 value whatever the view mode.
	 */
	public void setCurrentHour(int hour) {
		hourPicker.setValue(hour);
	}

	public void setCurrentMinute(int minute) {
		minutePicker.setValue(minute);
	}

	public void setCurrentSecond(int second) {
		secondPicker.setValue(second);
	}

	public Integer getCurrentHour() {
		return hourPicker.getValue();
	}

	public Integer getCurrentMinute() {
		return minutePicker.getValue();
	}

	public Integer getCurrentSeconds() {
		return secondPicker.getValue();
	}
}
