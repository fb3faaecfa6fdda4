/*
 * Opens a 24-hour time picker preset to the smart lock rule's stored hour and minute.
 * SmartLockTimeSetListener then stores the choice and updates timeText.
 */
package app.ui.listeners;

import android.app.TimePickerDialog;
import android.view.View;
import android.widget.TextView;

import com.security.protector.applocker.preference.SmartLockEditActivity;

public class SmartLockTimePickerListener
  implements View.OnClickListener
{
  public final SmartLockEditActivity activity;
  public final TextView timeText;
  
  public SmartLockTimePickerListener(SmartLockEditActivity activity, TextView timeText)
  {
    this.activity = activity;
    this.timeText = timeText;
  }
  
  @Override
  public void onClick(View view)
  {
    // The start values are read from the item, not from the label, so the picker always opens at
    // what is stored.
    new TimePickerDialog(this.activity, new SmartLockTimeSetListener(this, this.timeText), this.activity.smartLockItem.getHour(), this.activity.smartLockItem.getMinute(), true).show();
  }
}
