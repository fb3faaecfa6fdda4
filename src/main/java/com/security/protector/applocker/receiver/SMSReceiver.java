/*
 * Remote lock and unlock by SMS, active only when remote lock is enabled. Each decoded message
 * body is checked. A lock keyword match restarts the lock service with locking forced on and the
 * time, Wi-Fi and Bluetooth exceptions off, and with all-lock when that command is chosen. An
 * unlock keyword match turns app locking off, notifies the service and aborts the broadcast. Any
 * error during decoding or checking is swallowed.
 */
package com.security.protector.applocker.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.SmsMessage;

import com.security.protector.applocker.R;

import app.ads.loader.AdHelper;

public class SMSReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		
		if (!prefs.getBoolean(context.getString(R.string.pref_key_remote_lock_enable), false)) return;
		
		Bundle bundle = intent.getExtras();
		
		if (null == bundle) return;
		
	    // The "pdus" array holds one entry per message part; a part that fails to decode stays
	    // null and is skipped below.
	    Object[] smsObj = (Object[]) bundle.get("pdus");
	    SmsMessage smsMsg[] = new SmsMessage[smsObj.length];
	    for (int i = 0; i < smsObj.length; i++) {
	    	try {
		    	smsMsg[i] = SmsMessage.createFromPdu((byte[]) smsObj[i]);
	    	} catch (Throwable e) {}
	    }
	    
	    // All parts are read first and then checked once each, not again after every part.
	    try {
		    	String smsMessage;
				for (SmsMessage currentMsg : smsMsg) {
					if (currentMsg == null) continue;
					smsMessage = null;
					try {
						smsMessage = currentMsg.getMessageBody();
					} catch (Exception e) {
					}
					// A part whose body cannot be read stops the loop, so the parts after it are
					// not checked.
					if (smsMessage == null) break;
					
					String smsKeyword = prefs.getString(context.getString(R.string.pref_key_remote_lock_keyword),
							context.getString(R.string.remote_lock_default_keyword));
					
					// An empty lock keyword turns the lock command off; when none is stored, the
					// default comes from resources.
					if (!smsKeyword.equals("") && smsMessage.contains(smsKeyword)) {
						
						// The service is stopped and started again instead of updated, so it
						// restarts with the settings written just below.
						prefs.edit().putBoolean(context.getString(R.string.pref_key_service_enable), false).commit();
						AdHelper.stopLockService(context);
						prefs.edit().putBoolean(context.getString(R.string.pref_key_service_enable), true)
								.putBoolean(context.getString(R.string.pref_key_app_lock_enable), true)
								.putBoolean(context.getString(R.string.pref_key_lock_time_enable), false)
								.putBoolean(context.getString(R.string.pref_key_enable_unlock_wifi), false)
								.putBoolean(context.getString(R.string.pref_key_enable_unlock_bluetooth), false)
								.commit();
						String cmdType = prefs.getString(context.getString(R.string.pref_key_remote_lock_command),
								context.getString(R.string.array_item_remote_cmd_reg_lock));
						// Only the all-lock command sets the remote all-lock flag; any other
						// value, including the default, does a regular lock.
						if (cmdType.equals(context.getString(R.string.array_item_remote_cmd_all_lock))) {
							
							prefs.edit().putBoolean(context.getString(R.string.pref_key_is_all_lock_by_remote_lock), true).commit();
						}
						AdHelper.startLockService(context);
					}
					else {
						
						String unlockKeyword = prefs.getString(context.getString(R.string.pref_key_remote_unlock_keyword), "");
						// The unlock keyword defaults to empty, so remote unlock is off until it
						// is set. It is checked only when the lock keyword did not match.
						if (!unlockKeyword.equals("") && smsMessage.contains(unlockKeyword)) {
							
							prefs.edit().putBoolean(context.getString(R.string.pref_key_app_lock_enable), false)
									.putBoolean(context.getString(R.string.pref_key_lock_time_enable), false)
									.putBoolean(context.getString(R.string.pref_key_enable_unlock_wifi), false)
									.putBoolean(context.getString(R.string.pref_key_enable_unlock_bluetooth), false)
									.commit();
							AdHelper.sendServiceUpdates(context,
									new String[] { "EXTRA_UPDATE_APP_LOCK_ENABLE", "EXTRA_UPDATE_LOCK_CONV" });
							// Aborting keeps lower-priority receivers from getting the unlock
							// message; a lock message is not aborted.
							abortBroadcast();
						}
					}
				}
	    } catch (Throwable e) {}
	}
}
