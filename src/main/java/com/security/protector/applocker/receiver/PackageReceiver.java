/*
 * Reads the package name from the data URI by lowercasing it and removing "package:". Any name
 * containing "com.security.protector" loads LockSettings. It also starts the lock service when the
 * service should run but is not running. Helper names also notify ViewUtils, and exceptions are
 * swallowed.
 */
package com.security.protector.applocker.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.security.protector.applocker.R;

import app.ads.loader.AdHelper;
import app.lockscreen.LockSettings;
import app.lockscreen.ViewUtils;

public class PackageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			String packageName = intent.getData().toString().toLowerCase().replace("package:", "");
			
			if (packageName.contains("com.security.protector")) {
				
				LockSettings.getInstance(context);
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
				
				if (prefs.getBoolean(context.getString(R.string.pref_key_service_enable), false)
						&& !AdHelper.isLockServiceRunning(context)) {
					
					AdHelper.startLockService(context);
				}
			}
			
			// A helper package matches both checks, so it can restart the service and also reach
			// ViewUtils.
			if (packageName.contains("com.security.protector.helper")) {
				ViewUtils.onHelperPackageChanged(context);
			}
		} catch (Exception e) {
		}
	}
}
