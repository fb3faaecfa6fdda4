/*
 * Edits the passcode hint. It opens the activity's input dialog on a field prefilled with the
 * current hint, and PasscodeHintSaveListener saves the edit on confirm.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.EditText;

import com.security.protector.applocker.R;
import com.security.protector.applocker.preference.AddPasswordEditActivity;

public class PasscodeHintListener
  implements View.OnClickListener
{
  public final AddPasswordEditActivity activity;
  
  public PasscodeHintListener(AddPasswordEditActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View view)
  {
    EditText input = new EditText(this.activity);
    input.setText(this.activity.passwordInfo.hint);
    // The same EditText goes to the save listener, which reads the edited text from it.
    this.activity.showInputDialog(R.string.pref_title_passcode_hint, input, new PasscodeHintSaveListener(this, input));
  }
}
