/*
 * Shows RadioItem objects as rows with a text label and a radio button. getView reuses a recycled
 * row when the list offers one and otherwise inflates the layout given at construction. It then
 * copies the item's label and selected flag into the row.
 */
package app.ui.listeners;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.security.protector.applocker.R;

import java.util.List;

public class RadioItemAdapter
  extends ArrayAdapter<RadioItem>
{
  public int layoutId;
  
  public RadioItemAdapter(Context context, int layoutId, List<RadioItem> items)
  {
    super(context, layoutId, items);
    this.layoutId = layoutId;
  }
  
  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    View view = convertView;
    if (convertView == null) {
      // The layout must contain time_name_text and selection_radiobtn, or findViewById returns
      // null and the setters throw. It is inflated with a null parent, so the root layout params
      // from the XML are not applied.
      view = ((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(this.layoutId, null);
    }
    RadioItem item = getItem(position);
    ((TextView)view.findViewById(R.id.time_name_text)).setText(item.label);
    ((RadioButton)view.findViewById(R.id.selection_radiobtn)).setChecked(item.selected);
    return view;
  }
}
