/*
 * Optionally stores the fake-lock hint preference as false, then shows the view for the
 * controller's current lock type. When the controller was opened from an activity, it also
 * dismisses the controller's dialog.
 */
package app.lockscreen;

import android.content.SharedPreferences;

import app.util.PreferenceHelper;

import com.security.protector.applocker.R;

public class DismissRunnable implements Runnable {

  public final LockScreenController lockScreen;
  public final boolean showHint;
  public final SharedPreferences prefs;

  public DismissRunnable(LockScreenController lockScreen, boolean showHint, SharedPreferences prefs) {
    this.lockScreen = lockScreen;
    this.showHint = showHint;
    this.prefs = prefs;
  }

  @Override
  public void run() {
    if (showHint) {
      SharedPreferences.Editor prefsEditor = prefs.edit();
      PreferenceHelper.putBoolean(lockScreen.context, R.string.pref_key_show_fake_lock_hint, prefsEditor, false);
    }
    lockScreen.showView(lockScreen.getLockType(), true);
    if (lockScreen.isFromActivity) {
      try {
        // A failed dismiss is ignored; the lock view has already been shown by then.
        if (lockScreen.dialog != null) {
          lockScreen.dialog.dismiss();
        }
      } catch (Exception e) { }
    }
  }
}
