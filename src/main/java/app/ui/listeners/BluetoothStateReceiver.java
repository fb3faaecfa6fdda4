package app.ui.listeners;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Turns Bluetooth back on once BluetoothDisableListener has turned it off, so the unlock devices
 * are picked up again, and then unregisters itself.
 */
public class BluetoothStateReceiver extends BroadcastReceiver
{
    public final BluetoothDisableListener listener;

    public BluetoothStateReceiver(BluetoothDisableListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra yields Integer.MIN_VALUE, which never equals STATE_OFF; any other state
        // leaves the receiver registered.
        if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, Integer.MIN_VALUE) == BluetoothAdapter.STATE_OFF) {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            // Null on a device without Bluetooth; the receiver is still unregistered then.
            if (adapter != null) {
                adapter.enable();
            }
            this.listener.listener.activity.unregisterReceiver(this);
        }
    }
}
