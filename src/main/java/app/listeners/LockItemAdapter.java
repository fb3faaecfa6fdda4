/*
 * Binds LockItem rows for the widget icon picker. Each row shows the item's title, its locked and
 * unlocked icons, and a radio button that mirrors LockItem.selected. A row only shows the value
 * selected has when it is bound, so a changed flag appears once the adapter redraws.
 */
package app.listeners;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.security.protector.applocker.LockOnOffWidgetConfiguratonActivity;
import com.security.protector.applocker.R;

import java.util.List;

public class LockItemAdapter
    extends ArrayAdapter<LockItem>
{

    public LockItemAdapter(final LockOnOffWidgetConfiguratonActivity activity, final Context context, final int layoutResourceId, final List<LockItem> list) {
        super(context, layoutResourceId, list);
        this.activity = activity;
        this.layoutResId = layoutResourceId;
    }

    @Override
    public View getView(final int position, View view, final ViewGroup parent) {
        View rowView = view;
        // A recycled row is reused as is. Only a null view is inflated, and with no parent, so no
        // layout params from the list are applied.
        if (view == null) {
            rowView = ((LayoutInflater)this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(this.layoutResId, (ViewGroup)null);
        }
        // Every bind sets all four widgets, so a recycled row keeps nothing from the item it
        // showed before.
        final LockItem lockItem = this.getItem(position);
        ((TextView)rowView.findViewById(R.id.icon_name_text)).setText(lockItem.title);
        ((ImageView)rowView.findViewById(R.id.lock_on_imageview)).setImageResource(lockItem.lockIconRes);
        ((ImageView)rowView.findViewById(R.id.lock_off_imageview)).setImageResource(lockItem.unlockIconRes);
        ((RadioButton)rowView.findViewById(R.id.selection_radiobtn)).setChecked(lockItem.selected);
        return rowView;
    }

    public final LockOnOffWidgetConfiguratonActivity activity;
    public int layoutResId;
}
