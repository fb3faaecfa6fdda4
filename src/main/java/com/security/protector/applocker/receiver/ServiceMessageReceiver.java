package com.security.protector.applocker.receiver;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.security.protector.applocker.R;

/**
 * Takes the lock service's state messages in the app's main process: changes the service made on
 * its own (app lock on/off, active profile, mobile data state) are saved to the preferences, and
 * the home-screen widgets are redrawn.
 */
public class ServiceMessageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// A broadcast without an action is ignored.
		if (action == null) {
			return;
		}
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		if (action.equals("com.security.protector.action.ACTION_UPDATE_WIDGET")
				|| action.equals("com.security.protector.action.ACTION_LOCK_SERVICE_END")) {
			// Both actions only redraw the widgets and change no preference.
			updateWidgets(context);
		} else if (action.equals("com.security.protector.action.ACTION_CHANGE_APP_LOCK_ENABLE")) {
			// The service follows with ACTION_UPDATE_WIDGET, which redraws the on/off widget.
			prefs.edit().putBoolean(context.getString(R.string.pref_key_app_lock_enable),
					intent.getBooleanExtra("EXTRA_CHANGE_APP_LOCK_ENABLE", true)).commit();
		} else if (action.equals("com.security.protector.action.ACTION_CHANGE_PROFILET")) {
			// A missing profile id gives 0, the main profile.
			prefs.edit().putLong(context.getString(R.string.pref_key_current_profile),
					intent.getLongExtra("EXTRA_CHANGE_PROFILE_ID", 0L)).commit();
		} else if (action.equals("com.security.protector.action.ACTION_CHANGE_BEFORE_3G_LOCK_STATE")) {
			// A missing extra stores false.
			prefs.edit().putBoolean(context.getString(R.string.pref_key_is_enable_3g),
					intent.getBooleanExtra("EXTRA_CHANGE_BEFORE_3G_LOCK_STATE", false)).commit();
		}
	}

	/**
	 * The on/off widget is drawn from the preferences; the other widgets are asked to update
	 * their placed instances.
	 */
	public static void updateWidgets(Context context) {
		ProtectorWidget.updateWidget(context);
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		// With no widget manager only the on/off widget is redrawn.
		if (appWidgetManager == null) {
			return;
		}
		Class<?>[] providers = { ProtectorWidgetApps.class, ProtectorWidgetProfile.class, ProtectorRunningWidget.class };
		for (Class<?> provider : providers) {
			int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(context, provider));
			// A provider with no placed widgets gets no broadcast.
			if (ids != null && ids.length > 0) {
				// The intent names the provider class, so only that provider receives it.
				Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE, null, context, provider);
				update.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
				context.sendBroadcast(update);
			}
		}
	}
}
