/*
 * Tracks connections of named trusted Bluetooth devices for the lock service: a connect adds the
 * name to the connected set and turns app lock off. A disconnect removes the name and scans the
 * bonded devices; if none still appears in the connected set, the connected flag is cleared and
 * app lock turned back on, unless the trusted Wi-Fi unlock is both active and enabled.
 */
package app.lockscreen;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Iterator;

public class UnlockBluetoothReceiver extends BroadcastReceiver {
	public final LockService owner;

	public UnlockBluetoothReceiver(LockService lockService) {
		owner = lockService;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String deviceName = null;
		BluetoothDevice bluetoothDevice = (BluetoothDevice) intent
				.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
		if (bluetoothDevice != null) {
			deviceName = bluetoothDevice.getName();
		} else {
			// A missing device becomes an empty name, so the name check still runs.
			deviceName = "";
		}
		if (ViewUtils.containsDeviceName(owner.bluetoothNames, deviceName)) {
			if (intent.getAction().equals("android.bluetooth.device.action.ACL_CONNECTED")) {
				owner.bluetoothConnected = true;
				owner.connectedBluetoothDevices.add(deviceName);
				owner.setAppLockEnabled(false, false);
			} else if (intent.getAction().equals("android.bluetooth.device.action.ACL_DISCONNECTED")) {
				owner.connectedBluetoothDevices.remove(deviceName);
				Iterator it;
				BluetoothDevice bondedDevice;
				// Without an adapter the scan is skipped and nothing changes beyond the removal.
				BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
				if (defaultAdapter != null) {
					it = defaultAdapter.getBondedDevices().iterator();
					// The loop stops early, leaving the lock off, as soon as a bonded device's
					// name is still in the connected set.
					do {
						if (!it.hasNext()) {
							owner.bluetoothConnected = false;
							// A trusted Wi-Fi that still holds the lock off leaves it off here.
							if (!owner.unlockWifiActive || !owner.unlockWifiEnabled) {
								owner.setAppLockEnabled(true, false);
								return;
							}
							return;
						}
						bondedDevice = (BluetoothDevice) it.next();
					} while (bondedDevice == null
							|| !owner.connectedBluetoothDevices.contains(bondedDevice
									.getName()));
				}
			}
		}
	}
}
