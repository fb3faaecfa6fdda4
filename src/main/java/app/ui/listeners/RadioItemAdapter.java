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

/**
 * Adapter that shows each RadioItem's label and selection in the given layout.
 */
public class RadioItemAdapter
  extends ArrayAdapter<RadioItem>
{
  public int layoutId;
  
  public RadioItemAdapter(Context paramContext, int paramInt, List<RadioItem> paramList)
  {
    super(paramContext, paramInt, paramList);
    this.layoutId = paramInt;
  }
  
  @Override
  public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    // A recycled row is reused; a new one is inflated only when none is given.
    View localObject = paramView;
    if (paramView == null) {
      localObject = ((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(this.layoutId, null);
    }
    // Both views are set on every call, so a reused row never shows stale values.
    RadioItem item = getItem(paramInt);
    ((TextView)localObject.findViewById(R.id.time_name_text)).setText(item.label);
    ((RadioButton)localObject.findViewById(R.id.selection_radiobtn)).setChecked(item.selected);
    return localObject;
  }
}
