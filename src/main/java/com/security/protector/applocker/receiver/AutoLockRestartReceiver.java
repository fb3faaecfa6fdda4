/*
 * Turns app locking back on whenever this broadcast arrives. It writes the app-lock-enable
 * preference as true with a synchronous commit. Only when the service-enable preference is already
 * true does it tell the lock service to reload that flag.
 */
package com.security.protector.applocker.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.security.protector.applocker.R;

import app.ads.loader.AdHelper;

public class AutoLockRestartReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		prefs.edit().putBoolean(context.getString(R.string.pref_key_app_lock_enable), true).commit();
		if (prefs.getBoolean(context.getString(R.string.pref_key_service_enable), false)) {
			AdHelper.sendServiceUpdate(context, "EXTRA_UPDATE_APP_LOCK_ENABLE");
		}
	}
	
}
