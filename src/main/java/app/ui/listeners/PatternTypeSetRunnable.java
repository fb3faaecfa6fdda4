/*
 * When run, sets the password screen's lock type to the pattern value taken from string resources.
 * Whoever holds the Runnable decides when run() happens.
 */
package app.ui.listeners;

import com.security.protector.applocker.R;
import com.security.protector.applocker.preference.PasswordPreferenceActivity;

public class PatternTypeSetRunnable
  implements Runnable
{
  public final PasswordPreferenceActivity activity;
  
  public PatternTypeSetRunnable(PasswordPreferenceActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void run()
  {
    this.activity.setLockTypeValue(this.activity.getString(R.string.array_item_lock_type_pattern_value));
  }
}
