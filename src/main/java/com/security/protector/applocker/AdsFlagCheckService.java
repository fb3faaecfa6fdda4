package com.security.protector.applocker;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.listeners.FlagCheckTask;

/**
 * Loads the ad configuration off the main thread (FlagCheckTask), which stops the service when
 * done.
 */
public class AdsFlagCheckService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		// Started only, never bound.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		new FlagCheckTask(this).execute();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// If the process dies, the system does not start the service again for this start.
		return START_NOT_STICKY;
	}
}
