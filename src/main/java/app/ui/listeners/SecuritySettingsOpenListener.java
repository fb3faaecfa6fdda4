/*
 * Opens the system Security settings screen through the platform action string. No result is
 * awaited, and if no activity handles the action, startActivity throws ActivityNotFoundException.
 */
package app.ui.listeners;

import android.content.Intent;
import android.view.View;

import com.security.protector.applocker.preference.PasswordPreferenceActivity;

public class SecuritySettingsOpenListener
  implements View.OnClickListener
{
  public final PasswordPreferenceActivity activity;
  
  public SecuritySettingsOpenListener(PasswordPreferenceActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View view)
  {
    this.activity.startActivity(new Intent("android.settings.SECURITY_SETTINGS"));
  }
}
