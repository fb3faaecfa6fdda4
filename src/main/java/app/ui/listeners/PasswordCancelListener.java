/*
 * Dialog button listener tied to the password settings activity; its onClick body is empty, so a
 * click runs no code here.
 */
package app.ui.listeners;

import android.content.DialogInterface;

import com.security.protector.applocker.preference.PasswordPreferenceActivity;

public class PasswordCancelListener
  implements DialogInterface.OnClickListener
{
  public final PasswordPreferenceActivity activity;
  
  public PasswordCancelListener(PasswordPreferenceActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which) {}
}
