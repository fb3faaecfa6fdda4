/*
 * Renders each notification icon choice as a row with a name, two icon images and a radio button.
 * The rows come from the shared list of NotificationIconItem objects. Each row's radio button
 * reflects that item's selected flag, and IconTypeSaveListener later scans the same flags. The
 * adapter inflates rows itself from the layout id it keeps, and reuses recycled views when the
 * list provides them.
 */
package app.ui.listeners;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.security.protector.applocker.R;
import com.security.protector.applocker.preference.PreferenceNotificationIconActivity;

import java.util.List;

public class NotificationIconAdapter extends ArrayAdapter<NotificationIconItem> {
    public final PreferenceNotificationIconActivity activity;

    /**
     * This is the same layout id passed to ArrayAdapter. It is kept here because getView inflates
     * rows itself.
     */
    public int layoutId;

    public NotificationIconAdapter(
            PreferenceNotificationIconActivity activity,
            Context context,
            int layoutId,
            List<NotificationIconItem> items) {
        super(context, layoutId, items);
        this.activity = activity;
        this.layoutId = layoutId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A non-null convertView is a recycled row from another position. It is reused as it is,
        // and every field is set again below.
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With a null parent, the inflated root's layout parameters are not taken from the
            // list.
            view = inflater.inflate(layoutId, null);
        }
        final NotificationIconItem item = getItem(position);
        TextView iconNameTv = (TextView) view.findViewById(R.id.icon_name_text);
        iconNameTv.setText(item.textId);
        ImageView lockOnIv = (ImageView) view.findViewById(R.id.lock_on_imageview);
        lockOnIv.setImageResource(item.lockOnIconId);
        ImageView lockOffIv = (ImageView) view.findViewById(R.id.lock_off_imageview);
        lockOffIv.setImageResource(item.lockOffIconId);
        RadioButton selectedRb = (RadioButton) view.findViewById(R.id.selection_radiobtn);
        // The radio state is set on every call, so a recycled row never keeps the check mark of
        // the item it showed before.
        selectedRb.setChecked(item.selected);
        return view;
    }
}
