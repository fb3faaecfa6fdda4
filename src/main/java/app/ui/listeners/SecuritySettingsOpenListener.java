package app.ui.listeners;

import android.content.Intent;
import android.view.View;

import com.security.protector.applocker.preference.PasswordPreferenceActivity;

/**
 * Opens the system security settings screen.
 */
public class SecuritySettingsOpenListener
  implements View.OnClickListener
{
  public final PasswordPreferenceActivity activity;
  
  public SecuritySettingsOpenListener(PasswordPreferenceActivity paramPasswordPreferenceActivity)
  {
    this.activity = paramPasswordPreferenceActivity;
  }
  
  @Override
  public void onClick(View paramView)
  {
    this.activity.startActivity(new Intent("android.settings.SECURITY_SETTINGS"));
  }
}
