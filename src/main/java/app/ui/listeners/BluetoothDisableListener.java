/*
 * Runs when OK is pressed on the Bluetooth restart notice. If the device has a Bluetooth adapter,
 * it registers a BluetoothStateReceiver and then turns the adapter off.
 */
package app.ui.listeners;

import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.IntentFilter;

public class BluetoothDisableListener
  implements DialogInterface.OnClickListener
{
  public final BluetoothNameSelectListener listener;
  
  public BluetoothDisableListener(BluetoothNameSelectListener listener)
  {
    this.listener = listener;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    // getDefaultAdapter returns null on a device without Bluetooth, and then the click does
    // nothing.
    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    if (adapter != null)
    {
      // The receiver is registered before disable() so that the adapter's state-change broadcast
      // cannot be missed.
      this.listener.activity.registerReceiver(new BluetoothStateReceiver(this), new IntentFilter("android.bluetooth.adapter.action.STATE_CHANGED"));
      adapter.disable();
    }
  }
}
