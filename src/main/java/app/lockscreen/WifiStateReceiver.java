/*
 * Keeps wifi in its last known enabled or disabled state. A change is accepted only when the flag
 * file exists, and the file is then deleted. Otherwise wifi is switched back, and the lock screen
 * is launched with where-code 13 and whether the new state was enabled.
 */
package app.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import app.ads.loader.AdHelper;

import java.io.File;

public class WifiStateReceiver extends BroadcastReceiver {
    /**
     * -1 means no state seen yet; the first enabled or disabled broadcast is taken as the
     * baseline.
     */
    public int lastWifiState = -1;
    public final LockService service;

    public WifiStateReceiver(LockService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Intermediate enabling and disabling states, and the UNKNOWN default used when the extra
        // is missing, fail the check below and are ignored.
        int state = intent.getIntExtra("wifi_state", WifiManager.WIFI_STATE_UNKNOWN);
        if (state == WifiManager.WIFI_STATE_ENABLED || state == WifiManager.WIFI_STATE_DISABLED) {
            if (this.lastWifiState == -1) {
                this.lastWifiState = state;
            }
            if (this.lastWifiState != state) {
                // The flag file marks a change that is allowed; otherwise the change is undone
                File flagFile = ViewUtils.getWifiToggleFlagFile(this.service);
                if (flagFile.exists()) {
                    // The accepted state becomes the new baseline, and deleting the file makes it
                    // good for one change only.
                    this.lastWifiState = state;
                    flagFile.delete();
                    return;
                }
                ((WifiManager) this.service.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(this.lastWifiState == WifiManager.WIFI_STATE_ENABLED);
                Intent lockIntent = new Intent();
                lockIntent.putExtra("EXTRA_WHERE", 13);
                lockIntent.putExtra("EXTRA_WIFI_LOCK_ENABLE", state == WifiManager.WIFI_STATE_ENABLED);
                AdHelper.launchLockScreen(this.service.getApplicationContext(), lockIntent);
            }
        }
    }
}
