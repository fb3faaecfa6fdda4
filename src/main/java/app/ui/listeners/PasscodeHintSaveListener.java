/*
 * Confirm handler for the hint dialog: copies the field's text into passwordInfo.hint and saves
 * the password entry through its save method.
 */
package app.ui.listeners;

import android.content.DialogInterface;
import android.widget.EditText;

public class PasscodeHintSaveListener
  implements DialogInterface.OnClickListener
{
  public final EditText input;
  public final PasscodeHintListener listener;
  
  public PasscodeHintSaveListener(PasscodeHintListener listener, EditText input)
  {
    this.listener = listener;
    this.input = input;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    // The text is stored as typed, without trimming, and an empty field stores an empty hint.
    this.listener.activity.passwordInfo.hint = this.input.getText().toString();
    this.listener.activity.passwordInfo.save(this.listener.activity);
  }
}
