/*
 * An ArrayAdapter over AppEntry items. Each row is filled from the given layout with the entry's
 * icon drawable and its packageName text, and a recycled row view is reused when the list supplies
 * one.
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

import java.util.List;

/**
 * Rows of the "home app to use" list: each launcher's icon and name (the name is carried in
 * AppEntry.packageName).
 */
public class HomeLauncherAdapter extends ArrayAdapter<AppEntry> {
    public int layoutId;

    public HomeLauncherAdapter(Context context, int layoutId, List<AppEntry> entries) {
        super(context, layoutId, entries);
        this.layoutId = layoutId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // A new row is inflated only when there is no view to reuse; because the parent is
            // null, the layout root's layout parameters are not applied.
            view = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(layoutId, null);
        }
        AppEntry entry = getItem(position);
        ((ImageView) view.findViewById(R.id.home_launcher_icon_imageview)).setImageDrawable(entry.icon);
        ((TextView) view.findViewById(R.id.home_launcher_name_text)).setText(entry.packageName);
        return view;
    }
}
