/*
 * Receiver owned by a ScreenStateReceiver that, on any broadcast, tries fingerprint auth on the
 * outer lock screen, calls showPasswordViewIfFingerprint when that returns false, then unregisters
 * the outer unlockReceiver and clears it.
 */
package app.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ServiceStopReceiver extends BroadcastReceiver {
	public final ScreenStateReceiver owner;

	public ServiceStopReceiver(ScreenStateReceiver screenStateReceiver) {
		owner = screenStateReceiver;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!owner.owner.startFingerprintAuth()) {
			owner.owner.showPasswordViewIfFingerprint();
		}
		try {
			// Unregistering an unregistered receiver throws, so failures are ignored and the field
			// is nulled either way.
			owner.owner.context.unregisterReceiver(owner.owner.unlockReceiver);
		} catch (Exception e) {
		}
		owner.owner.unlockReceiver = null;
	}
}
