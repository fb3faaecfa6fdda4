/*
 * Watches Bluetooth adapter state changes for the lock service and reverts each on/off change to
 * the last recorded state, then opens the lock screen with the requested new state. When a flag
 * file exists, one change is let through instead: the file is deleted and the new state recorded.
 */
package app.lockscreen;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.ads.loader.AdHelper;

import java.io.File;

public class BluetoothStateReceiver extends BroadcastReceiver {
	/**
	 * After construction this holds only STATE_ON or STATE_OFF.
	 */
	public int lastState = -1;
	public final LockService owner;

	public BluetoothStateReceiver(LockService lockService) {
		owner = lockService;
		int state = BluetoothAdapter.getDefaultAdapter().getState();
		if (state == BluetoothAdapter.STATE_OFF
				|| state == BluetoothAdapter.STATE_TURNING_OFF) {
			// Turning-off counts as off, and any other state as on.
			lastState = BluetoothAdapter.STATE_OFF;
		} else {
			lastState = BluetoothAdapter.STATE_ON;
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("android.bluetooth.adapter.action.STATE_CHANGED")) {
			BluetoothAdapter adapter;
			int state = intent.getIntExtra("android.bluetooth.adapter.extra.STATE",
					Integer.MIN_VALUE);
			// Transitional states are ignored.
			if (state == BluetoothAdapter.STATE_ON || state == BluetoothAdapter.STATE_OFF) {
				// A repeat of the recorded state is ignored.
				if (lastState != state) {
					File flagFile = ViewUtils.getBluetoothLockFile(owner);
					if (flagFile.exists()) {
						lastState = state;
						flagFile.delete();
						return;
					}
					adapter = BluetoothAdapter.getDefaultAdapter();
					// lastState is not updated here, so the broadcast caused by this revert
					// matches it and is ignored; on to off re-enables the adapter, off to on
					// disables it.
					if (lastState == BluetoothAdapter.STATE_ON) {
						adapter.enable();
					} else {
						adapter.disable();
					}
					Intent lockIntent = new Intent();
					lockIntent.putExtra("EXTRA_WHERE", 14);
					// The extra carries the state that was asked for, true when Bluetooth was
					// turned on.
					lockIntent.putExtra("EXTRA_BLUETOOTH_LOCK_ENABLE", state == BluetoothAdapter.STATE_ON);
					AdHelper.launchLockScreen(owner.getApplicationContext(), lockIntent);
				}
			}
		}
	}
}
