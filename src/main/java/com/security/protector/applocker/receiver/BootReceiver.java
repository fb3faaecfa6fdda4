/*
 * Starts the lock service at boot unless it is already running. The three boot receivers share
 * startLockOnBoot: it first cancels scheduled jobs. When reboot auto-lock is set, it forces the
 * service and app-lock flags on. It then starts the service in entire-lock mode or in normal mode,
 * depending on preferences.
 */
package com.security.protector.applocker.receiver;

import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import com.security.protector.applocker.R;
import com.security.protector.applocker.engine.SAPService;

import app.ads.loader.AdHelper;
import app.util.PreferenceHelper;

public class BootReceiver extends BroadcastReceiver {
	
	public static void startLockOnBoot(Context context) {
		// This early return leaves a running service alone, so its scheduled jobs are not
		// cancelled either.
		if (AdHelper.isLockServiceRunning(context)) return;
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
			// cancelAll removes every job this app has scheduled; JobScheduler exists only from
			// Lollipop on.
			jobScheduler.cancelAll();
		}
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		if (prefs.getBoolean(context.getString(R.string.pref_key_reboot_auto_lock), false)) {
			
			// The editor handed to the helper already holds service-enable set to true, next to
			// the app-lock-enable value the helper writes.
			PreferenceHelper.putBoolean(context, R.string.pref_key_app_lock_enable,
					prefs.edit().putBoolean(context.getString(R.string.pref_key_service_enable), true), true);
		}
		
		if (prefs.getBoolean(context.getString(R.string.pref_key_service_enable), false)) {
			// Entire-lock mode builds the SAPService intent itself to add the boot flag; the other
			// mode uses the plain start helper.
			if (prefs.getBoolean(context.getString(R.string.pref_key_enable_entire_lock), false)) {
				Intent serviceIntent = new Intent(context, SAPService.class);
				AdHelper.prepareServiceIntent(context, serviceIntent);
				serviceIntent.putExtra("EXTRA_ENTIRE_LOCK_BOOT", true);
				AdHelper.startServiceIntent(context, serviceIntent);
			}
			else {
				AdHelper.startLockService(context);
			}
		}
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		startLockOnBoot(context);
	}
}
