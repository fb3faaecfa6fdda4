/*
 * Stores a time picked for a smart lock rule in the rule's time field and shows it in the given
 * text view.
 */
package app.ui.listeners;

import android.app.TimePickerDialog;
import android.widget.TextView;
import android.widget.TimePicker;

import com.security.protector.applocker.preference.SmartLockMainActivity;

public class SmartLockTimeSetListener
  implements TimePickerDialog.OnTimeSetListener
{
  public final SmartLockTimePickerListener parent;
  public final TextView timeText;
  
  public SmartLockTimeSetListener(SmartLockTimePickerListener parent, TextView timeText)
  {
    this.parent = parent;
    this.timeText = timeText;
  }
  
  @Override
  public void onTimeSet(TimePicker view, int hour, int minute)
  {
    this.parent.activity.smartLockItem.time = SmartLockMainActivity.SmartLockRule.encodeTime(hour, minute);
    // The label is rebuilt from getHour and getMinute on the stored value. It therefore shows what
    // the rule now holds rather than the raw picker values.
    this.timeText.setText(SmartLockMainActivity.SmartLockRule.formatTime(this.parent.activity.smartLockItem.getHour(), this.parent.activity.smartLockItem.getMinute()));
  }
}
