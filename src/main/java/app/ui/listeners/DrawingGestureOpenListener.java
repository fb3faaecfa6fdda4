/*
 * Opens DrawingGestureActivity from the password edit screen and waits for its result.
 */
package app.ui.listeners;

import android.content.Intent;
import android.view.View;

import com.security.protector.applocker.DrawingGestureActivity;
import com.security.protector.applocker.preference.AddPasswordEditActivity;

public class DrawingGestureOpenListener
  implements View.OnClickListener
{
  public final AddPasswordEditActivity activity;
  
  public DrawingGestureOpenListener(AddPasswordEditActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View view)
  {
    // The result comes back to the activity's onActivityResult tagged with request code 4, which
    // that method must match on.
    this.activity.startActivityForResult(new Intent(this.activity, DrawingGestureActivity.class), 4);
  }
}
