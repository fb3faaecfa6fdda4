package com.security.protector.applocker;

import android.app.Application;
import android.content.Context;

/**
 * The application: keeps its context for code that has no other at hand.
 */
public class ProtectorApplication extends Application {

	private static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
	}

	public static Context getContext() {
		// Null until the application's onCreate has run.
		return context;
	}
}
