/*
 * Applies smart-lock rules of kind 1, keyed by wifi SSID, on each connectivity change. While wifi
 * is connected, the current SSID is stored and its rule's connected profile is applied. When wifi
 * is not connected, the SSID kept from the last connected broadcast selects the rule, and that
 * rule's disconnected profile is applied.
 */
package app.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.security.protector.applocker.preference.SmartLockMainActivity;

public class ConnectivityChangeReceiver extends BroadcastReceiver {
    /**
     * Null until a connected broadcast has been seen. It is kept through disconnects so the
     * disconnect branch knows which network was left.
     */
    public String lastSsid;
    public final LockService service;

    public ConnectivityChangeReceiver(LockService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
            // On devices without wifi getNetworkInfo may return null, and this line would then
            // throw.
            if (((ConnectivityManager) this.service.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected()) {
                this.lastSsid = ViewUtils.getSsid(ViewUtils.getWifiInfo(this.service));
                SmartLockMainActivity.SmartLockRule rule = this.service.findSmartLockRule(1, this.lastSsid);
                if (rule != null) {
                    this.service.changeProfile(rule.connectedProfile);
                }
                // Returning here keeps the disconnect branch from also running on a connected
                // broadcast.
                return;
            }
            String name = this.lastSsid;
            SmartLockMainActivity.SmartLockRule rule = this.service.findSmartLockRule(1, name);
            if (rule != null) {
                this.service.changeProfile(rule.disconnectedProfile);
            }
        }
    }
}
