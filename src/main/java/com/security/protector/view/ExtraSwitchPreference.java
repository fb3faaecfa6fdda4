package com.security.protector.view;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;

import com.security.protector.applocker.R;

import app.lock.ui.CheckedChangeForwarder;

/**
 * A preference row with a switch beside it: tapping the row clicks the preference, the switch
 * reports to checkedChangeListener. The switch shows `checked` each time the row is bound.
 */
public class ExtraSwitchPreference extends Preference {

	/**
	 * Null until the row has been bound to a view.
	 */
	public CompoundButton switchButton;
	public boolean checked;
	public CompoundButton.OnCheckedChangeListener checkedChangeListener;

	public ExtraSwitchPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWidgetLayoutResource(R.layout.pref_widget_extra_switch);
	}

	@Override
	public void onBindView(View view) {
		super.onBindView(view);

		// A bound row may be a recycled view, so the switch reference is replaced on every bind.
		this.switchButton = (CompoundButton) view.findViewById(R.id.extra_switch_widget);
		// The listener is set after the state, so binding does not report a change.
		this.switchButton.setOnCheckedChangeListener(null);
		this.switchButton.setChecked(this.checked);
		this.switchButton.setOnCheckedChangeListener(new CheckedChangeForwarder(this));
	}
}
