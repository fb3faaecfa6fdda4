/*
 * Save button of the smart lock editor: returns the edited smartLockItem to the caller with
 * RESULT_OK and closes the editor.
 */
package app.ui.listeners;

import android.app.Activity;
import android.view.View;

import com.security.protector.applocker.preference.SmartLockEditActivity;

public class SmartLockSaveListener
  implements View.OnClickListener
{
  public final SmartLockEditActivity activity;
  
  public SmartLockSaveListener(SmartLockEditActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View view)
  {
    // The item goes back as an extra on the launch intent.
    this.activity.setResult(Activity.RESULT_OK, this.activity.getIntent().putExtra("EXTRA_SMART_LOCK_ITEM", this.activity.smartLockItem));
    // setResult has to come before finish() for the caller to receive the item.
    this.activity.finish();
  }
}
