/*
 * Receives the time chosen in the picker that LockConvenienceTimeListener opened, and writes it
 * back onto the button that opened it, formatted by the activity.
 */
package app.ui.listeners;

import android.app.TimePickerDialog;
import android.widget.Button;
import android.widget.TimePicker;

public class ConvenienceTimeSetListener
  implements TimePickerDialog.OnTimeSetListener
{
  public final Button button;
  public final LockConvenienceTimeListener listener;
  
  public ConvenienceTimeSetListener(LockConvenienceTimeListener listener, Button button)
  {
    this.listener = listener;
    this.button = button;
  }
  
  @Override
  public void onTimeSet(TimePicker view, int hour, int minute)
  {
    // The next click on this button parses this text as "HH:mm", so formatTime has to keep that
    // shape.
    this.button.setText(this.listener.activity.formatTime(hour, minute));
  }
}
