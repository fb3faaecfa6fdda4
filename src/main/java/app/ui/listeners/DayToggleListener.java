/*
 * Keeps a smart lock rule's weekday string in step with seven day toggle buttons. Each check
 * change maps the button id to a day position, then writes '1' or '0' at that position of
 * smartLockItem.weekDays.
 */
package app.ui.listeners;

import android.widget.CompoundButton;

import com.security.protector.applocker.R;
import com.security.protector.applocker.preference.SmartLockEditActivity;

public class DayToggleListener
  implements CompoundButton.OnCheckedChangeListener
{
  public final SmartLockEditActivity activity;
  
  public DayToggleListener(SmartLockEditActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
  {
    // index of the day in the days string, Sunday first
    int dayIndex;
    // Sunday maps to index 0, and so does an id that matches none of the seven toggles.
    if (buttonView.getId() != R.id.day_toggle_sun)
    {
      if (buttonView.getId() == R.id.day_toggle_mon)
      {
        dayIndex = 1;
      }
      else if (buttonView.getId() == R.id.day_toggle_tue)
      {
        dayIndex = 2;
      }
      else if (buttonView.getId() == R.id.day_toggle_wed)
      {
        dayIndex = 3;
      }
      else if (buttonView.getId() == R.id.day_toggle_thu)
      {
        dayIndex = 4;
      }
      else if (buttonView.getId() == R.id.day_toggle_fri)
      {
        dayIndex = 5;
      }
      else if (buttonView.getId() == R.id.day_toggle_sat)
      {
        dayIndex = 6;
      }
      else
      {
        dayIndex = 0;
      }
    }
    else {
      dayIndex = 0;
    }
    // weekDays must be at least seven characters long, or setCharAt throws for the later days. For
    // example, checking Wednesday (index 3) on "1000001" gives "1001001", and unchecking it
    // restores "1000001".
    StringBuilder builder = new StringBuilder(this.activity.smartLockItem.weekDays);
    char dayFlag;
    if (isChecked) {
      dayFlag = '1';
    } else {
      dayFlag = '0';
    }
    builder.setCharAt(dayIndex, dayFlag);
    this.activity.smartLockItem.weekDays = builder.toString();
  }
}
