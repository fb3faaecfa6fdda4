package app.ui.listeners;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Stores the entered passcode hint and saves the password info.
 */
public class PasscodeHintSaveListener
  implements DialogInterface.OnClickListener
{
  public final EditText input;
  public final PasscodeHintListener listener;
  
  public PasscodeHintSaveListener(PasscodeHintListener paramPasscodeHintListener, EditText paramEditText)
  {
    this.listener = paramPasscodeHintListener;
    this.input = paramEditText;
  }
  
  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // The hint is saved untrimmed, and an empty hint is saved as well.
    this.listener.activity.passwordInfo.hint = this.input.getText().toString();
    this.listener.activity.passwordInfo.save(this.listener.activity);
  }
}
