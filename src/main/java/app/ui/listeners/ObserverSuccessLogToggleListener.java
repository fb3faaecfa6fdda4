/*
 * Makes a whole row act as the switch for the success log setting: a click flips the checkbox and
 * saves its new state.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.CompoundButton;

import app.lockscreen.LockSettings;

import com.security.protector.applocker.R;
import com.security.protector.applocker.preference.ObserverPreferenceActivity;

public class ObserverSuccessLogToggleListener
  implements View.OnClickListener
{
  public final ObserverPreferenceActivity activity;
  public final CompoundButton checkBox;
  
  public ObserverSuccessLogToggleListener(ObserverPreferenceActivity activity, CompoundButton checkBox)
  {
    this.activity = activity;
    this.checkBox = checkBox;
  }
  
  @Override
  public void onClick(View view)
  {
    // XOR with true negates the value, so the checkbox flips before its state is read for saving.
    this.checkBox.setChecked(this.checkBox.isChecked() ^ true);
    // LockSettings receives the new value only when the preference commit succeeds.
    if (this.activity.prefs.edit().putBoolean(this.activity.getString(R.string.pref_key_observer_success_log), this.checkBox.isChecked()).commit()) {
      LockSettings.getInstance(this.activity).put(R.string.pref_key_observer_success_log, Boolean.valueOf(this.checkBox.isChecked()));
    }
  }
}
