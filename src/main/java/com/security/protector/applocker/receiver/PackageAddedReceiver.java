/*
 * Handles install broadcasts. A changed helper package is passed to ViewUtils. A fresh install,
 * not a replacement, is added to the "running" table when new-app auto-lock is on; the lock
 * service is then notified and a toast names the app. Every exception is swallowed, so a missing
 * data URI or a database error ends handling silently.
 */
package com.security.protector.applocker.receiver;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.security.protector.applocker.R;

import app.ads.loader.AdHelper;
import app.manager.database.AppDatabase;
import app.lockscreen.ViewUtils;

public class PackageAddedReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			// For a package: URI, the scheme-specific part is the bare package name.
			String packageName = intent.getData().getEncodedSchemeSpecificPart();
			
			if (packageName.contains("com.security.protector.helper")) {
				ViewUtils.onHelperPackageChanged(context);
			}
			else if (!intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
				
				// Updates carry EXTRA_REPLACING set to true and skip this block, so only new
				// installs are locked automatically.
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
				if (prefs.getBoolean(context.getString(R.string.pref_key_new_app_auto_lock), false)) {
					
					SQLiteOpenHelper dbHelper = new AppDatabase.DatabaseHelper(context);
					ContentValues cv = new ContentValues();
					cv.put("package", packageName);
					SQLiteDatabase db = dbHelper.getWritableDatabase();
					db.insert("running", null, cv);
					// The helper is closed right after the single insert, before the service is
					// told to reload.
					dbHelper.close();
					AdHelper.sendServiceUpdate(context, "EXTRA_LOAD_LOCKABLE_OBJLIST");

					PackageManager pm = context.getPackageManager();
					try {
						ApplicationInfo appInfo = pm.getApplicationInfo(packageName, 0);
						String appName = null;
						if (appInfo != null) {
							
							appName = pm.getApplicationLabel(appInfo).toString();
						}
						// A failed name lookup or a null label skips only the toast; the database
						// row and the service notice stay.
						if (appName != null) {
							
							Toast.makeText(context,
									String.format(context.getString(R.string.toast_msg_lock_notice), appName),
									Toast.LENGTH_LONG).show();
						}
					} catch (PackageManager.NameNotFoundException e) {
					}
				}
			}
		} catch (Exception e) {
		}
	}
	
}
