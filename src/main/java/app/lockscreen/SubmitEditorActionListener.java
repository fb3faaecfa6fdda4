/*
 * Editor action handler that checks passwordEdit's text against lockInfo.info for any action id
 * and always consumes the event.
 */
package app.lockscreen;

import android.view.KeyEvent;
import android.widget.TextView;

public class SubmitEditorActionListener implements TextView.OnEditorActionListener {
  public final LockScreen lockScreen;

  public SubmitEditorActionListener(LockScreen lockScreen) {
    this.lockScreen = lockScreen;
  }

  @Override
  public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    lockScreen.checkPassword(lockScreen.lockInfo.info, lockScreen.passwordEdit.getText().toString());
    return true;
  }
}
