/*
 * Switches the lock profile when a Bluetooth device connects or disconnects. The device name is
 * looked up through the service as a smart-lock rule of kind 2, and the rule's connected or
 * disconnected profile is applied. A broadcast with no matching rule, or with any other action,
 * changes nothing.
 */
package app.lockscreen;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.security.protector.applocker.preference.SmartLockMainActivity;

public class BluetoothConnectionReceiver extends BroadcastReceiver {

    public final LockService service;

    public BluetoothConnectionReceiver(LockService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        BluetoothDevice device = (BluetoothDevice) intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
        // An empty name is used when the intent carries no device, so the rule lookup still gets a
        // string.
        String deviceName = "";
        SmartLockMainActivity.SmartLockRule rule;
        if (device != null) {
            deviceName = device.getName();
        }
        if (intent.getAction().equals("android.bluetooth.device.action.ACL_CONNECTED")) {
            rule = this.service.findSmartLockRule(2, deviceName);
            if (rule == null) {
                return;
            }
            this.service.changeProfile(rule.connectedProfile);
        } else if (intent.getAction().equals("android.bluetooth.device.action.ACL_DISCONNECTED")) {
            rule = this.service.findSmartLockRule(2, deviceName);
            if (rule == null) {
                return;
            }
            this.service.changeProfile(rule.disconnectedProfile);
        }
    }
}
