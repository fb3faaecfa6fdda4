/*
 * Enter-key listener for LockScreen that checks the screen's passwordEdit text, not the view it is
 * attached to, against lockInfo.info. Every other key passes through unconsumed.
 */
package app.lockscreen;

import android.view.KeyEvent;
import android.view.View;

public class PasswordKeyListener implements View.OnKeyListener {
  public final LockScreen lockScreen;

  public PasswordKeyListener(LockScreen lockScreen) {
    this.lockScreen = lockScreen;
  }

  @Override
  public boolean onKey(View v, int keyCode, KeyEvent event) {
    if(event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
      lockScreen.checkPassword(lockScreen.lockInfo.info, lockScreen.passwordEdit.getText().toString());
      return true;
    }
    return false;
  }
}
