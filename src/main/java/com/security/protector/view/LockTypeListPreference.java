package com.security.protector.view;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.security.protector.applocker.R;

import app.lockscreen.ViewUtils;

/**
 * On every bind, picks the row icon from the stored lock-type value and tints it with
 * lock_type_icon_color.
 */
public class LockTypeListPreference extends ListPreference {

	public ImageView iconView;

	public LockTypeListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public void onBindView(View view) {
		super.onBindView(view);

		// The bound row layout must contain icon_imageview, because the tint is applied before any
		// null check.
		this.iconView = (ImageView) view.findViewById(R.id.icon_imageview);
		iconView.setColorFilter(ViewUtils.getColor(getContext(), R.color.lock_type_icon_color));

		String value = getValue();
		// The value is compared by string equality with the pattern, passcode and gesture value
		// resources; a value that matches none of them keeps the password icon.
		int iconDrawableId = R.drawable.ic_locktype_password;
		if (value.equals(getContext().getString(R.string.array_item_lock_type_pattern_value))) {
			iconDrawableId = R.drawable.ic_locktype_pattern;
		} else if (value.equals(getContext().getString(R.string.array_item_lock_type_passcode_value))) {
			iconDrawableId = R.drawable.ic_locktype_passcode;
		} else if (value.equals(getContext().getString(R.string.array_item_lock_type_gesture_value))) {
			iconDrawableId = R.drawable.ic_locktype_gesture;
		}
		if(this.iconView != null){
			iconView.setImageResource(iconDrawableId);
		}
	}
}
