/*
 * Key listener that submits the field's text as a password on Enter. Only that event is consumed,
 * so every other key reaches the field normally.
 */
package app.lockscreen;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

public class PasswordEnterKeyListener implements View.OnKeyListener {
  public final LockScreenController lockScreen;

  public PasswordEnterKeyListener(LockScreenController lockScreen) {
    this.lockScreen = lockScreen;
  }

  @Override
  public boolean onKey(View v, int keyCode, KeyEvent event) {
    // Checking ACTION_DOWN means one Enter press submits once, not again on key up.
    if(event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
      lockScreen.checkPassword(lockScreen.passwordInfo.info, ((EditText)v).getText().toString());
      return true;
    }
    return false;
  }
}
