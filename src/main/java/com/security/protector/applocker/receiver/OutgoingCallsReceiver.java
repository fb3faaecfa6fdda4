/*
 * Guards outgoing calls. It acts only when the service, app locking and outgoing-call locking are
 * all on and both phone permissions are granted. If the allow flag is false, it opens the lock
 * screen with the dialed number and call type and cancels the call. If the flag is true, it clears
 * the flag and lets this one call go through. Setting the flag is done elsewhere; this receiver
 * only uses it up.
 */
package com.security.protector.applocker.receiver;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.security.protector.applocker.PermissionActivity;
import com.security.protector.applocker.R;
import com.security.protector.applocker.engine.SAPLockActivity;

import app.util.PreferenceHelper;

public class OutgoingCallsReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		boolean isServiceEnable = prefs.getBoolean(context.getString(R.string.pref_key_service_enable), false);
		boolean isAppLockEnable = prefs.getBoolean(context.getString(R.string.pref_key_app_lock_enable), true);
		boolean isOutgoingLockEnable = prefs.getBoolean(context.getString(R.string.pref_key_enable_lock_outgoing_calls), false);
		
		if (isServiceEnable
				&& isAppLockEnable
				&& isOutgoingLockEnable
				&& PermissionActivity.PermissionHandler.hasAllPermissions(context, new String[] {
						Manifest.permission.PROCESS_OUTGOING_CALLS,
						Manifest.permission.CALL_PHONE })) {
			
			// The allow flag is a one-time pass: it is reset below, so the next call is blocked
			// again.
			boolean isAllowOutgoingCalls = prefs.getBoolean(context.getString(R.string.pref_key_allow_outgoing_calls), false);
			
			if (!isAllowOutgoingCalls) {
				
				Intent lockIntent = new Intent(context, SAPLockActivity.class);
				lockIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				lockIntent.putExtra("EXTRA_WHERE", 4);
				lockIntent.putExtra("EXTRA_PHONE_NUMBER", intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER));
				lockIntent.putExtra("EXTRA_PACKAGE", context.getPackageName());
				// When the broadcast carries no call type, 1 is passed on.
				lockIntent.putExtra("android.phone.extra.calltype",
						intent.getIntExtra("android.phone.extra.calltype", 1));
				
				context.startActivity(lockIntent);
				// Cancel the call until the lock screen is passed
				setResultData(null);
				intent.putExtra(Intent.EXTRA_PHONE_NUMBER, "");
				// Aborting keeps lower-priority receivers from handling this call, on top of the
				// cleared result data and number.
				abortBroadcast();
			}
			else {
				
				// Clearing the pass limits the allowance to this single call.
				PreferenceHelper.putBoolean(context, R.string.pref_key_allow_outgoing_calls,
						prefs.edit(), false);
			}
		}
	}
	
}
