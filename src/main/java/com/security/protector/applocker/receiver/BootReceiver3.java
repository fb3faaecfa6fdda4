/*
 * Forwards each broadcast to BootReceiver.startLockOnBoot, with the same boot-time behaviour.
 */
package com.security.protector.applocker.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootReceiver3 extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		
		BootReceiver.startLockOnBoot(context);
	}
}
