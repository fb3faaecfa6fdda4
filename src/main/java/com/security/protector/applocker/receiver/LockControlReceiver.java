/*
 * Receives the on/off widget's tap. When the service and app locking are both on, it opens the
 * lock screen, so turning protection off needs the lock screen to be passed first. Otherwise it
 * switches both flags on, then updates or starts the lock service and shows a toast.
 */
package com.security.protector.applocker.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.security.protector.applocker.R;
import com.security.protector.applocker.engine.SAPLockActivity;

import app.ads.loader.AdHelper;

public class LockControlReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		boolean isServiceEnable = prefs.getBoolean(context.getString(R.string.pref_key_service_enable), false);
		// App locking defaults to true but the service flag defaults to false, so a fresh install
		// takes the enable branch.
		boolean isAppLockEnable = prefs.getBoolean(context.getString(R.string.pref_key_app_lock_enable), true);
		if (isServiceEnable && isAppLockEnable) {
			
			Intent lockIntent = new Intent(context, SAPLockActivity.class);
			lockIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// EXTRA_WHERE 2 marks this launch as coming from the toggle; the widgets use 3 and 9,
			// and outgoing calls use 4.
			lockIntent.putExtra("EXTRA_WHERE", 2);
			lockIntent.putExtra("EXTRA_PACKAGE", context.getPackageName());
			context.startActivity(lockIntent);
		}
		else {
			
			prefs.edit().putBoolean(context.getString(R.string.pref_key_service_enable), true)
					.putBoolean(context.getString(R.string.pref_key_app_lock_enable), true)
					.commit();
			// A running service only needs to reload the app-lock flag; it is started only when it
			// is not running.
			if (AdHelper.isLockServiceRunning(context)) {
				AdHelper.sendServiceUpdates(context, new String[] { "EXTRA_UPDATE_APP_LOCK_ENABLE" });
			}
			else {
				AdHelper.startLockService(context);
			}
			Toast.makeText(context, R.string.toast_msg_start_app_protection_service, Toast.LENGTH_LONG).show();
		}
	}
}
