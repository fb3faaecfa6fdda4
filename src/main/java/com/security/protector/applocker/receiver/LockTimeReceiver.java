package com.security.protector.applocker.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.security.protector.applocker.R;

import app.ads.loader.AdHelper;

/**
 * The lock time window's alarm: the service works out the lock state for the new side of the window
 * and sets the next alarm.
 */
public class LockTimeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// While the service is switched off the alarm is dropped, and this receiver sets no
		// further alarm.
		if (prefs.getBoolean(context.getString(R.string.pref_key_service_enable), false)) {
			AdHelper.sendServiceUpdate(context, "EXTRA_UPDATE_LOCK_CONV");
		}
	}

}
