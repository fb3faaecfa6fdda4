/*
 * Forwards a click on the password edit screen to the activity's startPasscodeSetup; the listener
 * keeps no state of its own beyond that activity reference.
 */
package app.ui.listeners;

import android.view.View;

import com.security.protector.applocker.preference.AddPasswordEditActivity;

public class AddPasswordRefreshListener
  implements View.OnClickListener
{
  public final AddPasswordEditActivity activity;
  
  public AddPasswordRefreshListener(AddPasswordEditActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View view)
  {
    this.activity.startPasscodeSetup();
  }
}
