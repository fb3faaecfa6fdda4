/*
 * Click handler that switches from the fingerprint view to the password view and turns off the
 * stored flag for the password decoration on the fingerprint button. It then hides the clicked
 * button and any fingerprint info text.
 */
package app.lockscreen;

import android.preference.PreferenceManager;
import android.view.View;

import com.security.protector.applocker.R;

public class ChangePasswordClickListener implements View.OnClickListener {
  public final LockScreenController lockScreen;

  public ChangePasswordClickListener(LockScreenController lockScreen) {
    this.lockScreen = lockScreen;
  }

  @Override
  public void onClick(final View v) {
    lockScreen.showPasswordViewIfFingerprint();
    // The in-memory LockSettings value is changed only after the default SharedPreferences commit
    // returns true, which keeps the two in step.
    if(LockSettings.getInstance(lockScreen.context).isLockScreenDecoratingPwInFingerprintBtn() && PreferenceManager.getDefaultSharedPreferences(lockScreen.context).edit().putBoolean(lockScreen.context.getString(R.string.pref_key_lock_screen_decorating_pw_in_fingerprint_btn), false).commit()) {
      LockSettings.getInstance(lockScreen.context).put(R.string.pref_key_lock_screen_decorating_pw_in_fingerprint_btn, Boolean.valueOf(false));
    }
    // The lookup searches within the clicked view v, so it finds the button only if the button is
    // v or a child of v.
    v.findViewById(R.id.change_password_btn).setVisibility(View.INVISIBLE);
    View infoText = v.findViewById(R.id.lockscreen_change_in_fingerprint_info_text);
    if(infoText != null) {
      infoText.setVisibility(View.INVISIBLE);
    }
  }
}
