package app.ui.listeners;

import android.widget.CompoundButton;

import com.security.protector.applocker.R;
import com.security.protector.applocker.preference.SmartLockEditActivity;

/**
 * Writes a day toggle's state into the item's seven-character days string.
 */
public class DayToggleListener
  implements CompoundButton.OnCheckedChangeListener
{
  public final SmartLockEditActivity activity;
  
  public DayToggleListener(SmartLockEditActivity paramSmartLockEditActivity)
  {
    this.activity = paramSmartLockEditActivity;
  }
  
  @Override
  public void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean)
  {
    // index of the day in the days string, Sunday first
    int i;
    if (paramCompoundButton.getId() != R.id.day_toggle_sun)
    {
      if (paramCompoundButton.getId() == R.id.day_toggle_mon)
      {
        i = 1;
      }
      else if (paramCompoundButton.getId() == R.id.day_toggle_tue)
      {
        i = 2;
      }
      else if (paramCompoundButton.getId() == R.id.day_toggle_wed)
      {
        i = 3;
      }
      else if (paramCompoundButton.getId() == R.id.day_toggle_thu)
      {
        i = 4;
      }
      else if (paramCompoundButton.getId() == R.id.day_toggle_fri)
      {
        i = 5;
      }
      else if (paramCompoundButton.getId() == R.id.day_toggle_sat)
      {
        i = 6;
      }
      else
      {
        // An unknown id falls back to Sunday's slot.
        i = 0;
      }
    }
    else {
      i = 0;
    }
    // days must be at least 7 characters long, or setCharAt throws.
    StringBuilder builder = new StringBuilder(this.activity.smartLockItem.weekDays);
    char c;
    if (paramBoolean) {
      c = '1';
    } else {
      c = '0';
    }
    // '1' means the day is on, so turning on Monday in "0000000" gives "0100000".
    builder.setCharAt(i, c);
    this.activity.smartLockItem.weekDays = builder.toString();
  }
}
