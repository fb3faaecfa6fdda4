package app.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

/**
 * Turns the app lock off while on a listed wifi, and back on after leaving it.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    public final LockService service;

    public NetworkChangeReceiver(LockService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
            ConnectivityManager manager = (ConnectivityManager) this.service.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A listed wifi turns the app lock off; leaving it turns the lock back on
            if (!manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected() || !ViewUtils.containsDeviceName(this.service.unlockWifiNames, ViewUtils.getSsid(ViewUtils.getWifiInfo(this.service)))) {
                this.service.unlockWifiActive = false;
                // Lock is re-enabled only if no trusted Bluetooth device still holds it off.
                if (!(this.service.bluetoothConnected || this.service.settings.appLockEnabled)) {
                    this.service.setAppLockEnabled(true, false);
                }
            } else {
                this.service.unlockWifiActive = true;
                if (this.service.settings.appLockEnabled) {
                    this.service.setAppLockEnabled(false, false);
                }
            }
        }
    }
}
