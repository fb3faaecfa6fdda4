/*
 * Renders SmartLockTypeItem entries as rows of the given layout, each with a tinted icon and a
 * title, with the description view hidden. A row is inflated only when no recycled view is passed
 * in. Otherwise the old view is refilled, so each field must be set here again or a previous
 * item's data would show.
 */
package app.ui.listeners;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.security.protector.applocker.R;
import com.security.protector.applocker.preference.SmartLockMainActivity;

import java.util.List;

public class SmartLockTypeAdapter extends ArrayAdapter<SmartLockTypeItem> {
	public final SmartLockMainActivity activity;
	public int layoutRes;

	public SmartLockTypeAdapter(SmartLockMainActivity activity, Context context, int layoutResourceId, List<SmartLockTypeItem> objects) {
		super(context, layoutResourceId, objects);
		this.activity = activity;
		layoutRes = layoutResourceId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// With a null parent, the layout_ attributes on the row's root element are ignored,
			// and the list supplies default layout parameters.
			convertView = inflater.inflate(layoutRes, null);
		}
		SmartLockTypeItem item = getItem(position);
		ImageView iconView = (ImageView) convertView.findViewById(R.id.smart_lock_type_icon);
		// The color filter stays on the ImageView, so it also tints the image set two lines below.
		iconView.setColorFilter(item.iconColor);
		TextView descView = (TextView) convertView.findViewById(R.id.smart_lock_type_desc);
		iconView.setImageResource(item.iconRes);
		((TextView) convertView.findViewById(R.id.smart_lock_type_title)).setText(item.titleRes);
		descView.setText(item.descRes);
		descView.setVisibility(View.GONE);
		return convertView;
	}
}
