/*
 * Opens a 24-hour time picker preset from the button's current text; ConvenienceTimeSetListener
 * writes the chosen time back to the same button.
 */
package app.ui.listeners;

import android.app.TimePickerDialog;
import android.view.View;
import android.widget.Button;

import com.security.protector.applocker.preference.LockConveniencePreferenceActivity;

public class LockConvenienceTimeListener
  implements View.OnClickListener
{
  public final LockConveniencePreferenceActivity activity;
  public final Button button;
  
  public LockConvenienceTimeListener(LockConveniencePreferenceActivity activity, Button button)
  {
    this.activity = activity;
    this.button = button;
  }
  
  /**
   * Characters 0-1 give the hour and 3-4 the minute, so "07:30" opens the picker at 7 and 30. Text
   * of any other shape throws NumberFormatException or StringIndexOutOfBoundsException.
   */
  @Override
  public void onClick(View view)
  {
    // button text holds the time as "HH:mm"
    new TimePickerDialog(this.activity, new ConvenienceTimeSetListener(this, this.button), Integer.parseInt(this.button.getText().toString().substring(0, 2)), Integer.parseInt(this.button.getText().toString().substring(3, 5)), true).show();
  }
}
