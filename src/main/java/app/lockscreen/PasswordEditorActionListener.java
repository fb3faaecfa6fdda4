/*
 * Editor action handler that checks the field's text against the controller's stored password info
 * for any action id, and always consumes the event.
 */
package app.lockscreen;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

public class PasswordEditorActionListener implements TextView.OnEditorActionListener {
  public final LockScreenController lockScreen;

  public PasswordEditorActionListener(LockScreenController lockScreen) {
    this.lockScreen = lockScreen;
  }

  @Override
  public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    lockScreen.checkPassword(lockScreen.passwordInfo.info, ((EditText)v).getText().toString());
    return true;
  }
}
