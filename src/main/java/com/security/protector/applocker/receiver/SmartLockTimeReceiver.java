package com.security.protector.applocker.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A time rule's alarm: hands the rule's lock status to the service (ACTION_SMART_LOCK_TIME_UP),
 * which applies it and sets the alarm for the next rule.
 */
public class SmartLockTimeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent timeUp = new Intent("com.security.protector.action.ACTION_SMART_LOCK_TIME_UP");
		// The package is set so the broadcast stays within this app.
		timeUp.setPackage(context.getPackageName());
		// -2 leaves the lock state as it is.
		timeUp.putExtra("EXTRA_SMART_LOCK_TIME_LOCK_STATUS", intent.getLongExtra("EXTRA_SMART_LOCK_TIME_LOCK_STATUS", -2L));
		context.sendBroadcast(timeUp);
	}

}
