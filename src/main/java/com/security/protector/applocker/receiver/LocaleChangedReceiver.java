/*
 * On a locale change, resets LockSettings and rebuilds the AdConfig2 singleton so cached values
 * are loaded again.
 */
package com.security.protector.applocker.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.lockscreen.LockSettings;
import app.ads2.AdConfig2;

public class LocaleChangedReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("test", "LocaleChangedReceiver onReceive");
		LockSettings.reset(context);
		// Clearing the instance first makes the next getInstance build a new object instead of
		// returning the cached one.
		AdConfig2.instance = null;
		AdConfig2.getInstance(context);
	}
}
