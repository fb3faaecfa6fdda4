/*
 * On any broadcast, queues an UnlockCallback through owner.owner.runDelayed. It then unregisters
 * that object's extraReceiver and clears the field.
 */
package app.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class UnlockStateReceiver extends BroadcastReceiver {
  public final ScreenReceiver owner;

  public UnlockStateReceiver(ScreenReceiver owner) {
    this.owner = owner;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    owner.owner.runDelayed(new UnlockCallback(this));
    try {
      // Unregister errors are ignored, such as for a receiver already removed, and the field is
      // cleared either way.
      owner.owner.context.unregisterReceiver(owner.owner.extraReceiver);
    } catch (Exception e) { }
    owner.owner.extraReceiver = null;
  }
}
