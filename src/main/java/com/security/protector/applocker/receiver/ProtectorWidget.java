/*
 * On/off widget that shows a lock icon picked from a style index and the app-lock flag. A tap
 * broadcasts to LockControlReceiver, which toggles protection. updateWidget is static and needs
 * only a Context, so it can refresh the widget outside onUpdate. It pushes one RemoteViews to
 * every instance of this provider.
 */
package com.security.protector.applocker.receiver;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

import com.security.protector.applocker.R;

public class ProtectorWidget extends AppWidgetProvider{

	public ProtectorWidget() {
		super();
	}

	public static void updateWidget(Context context) {
		Intent intent = new Intent(context, LockControlReceiver.class);
		PendingIntent pending = PendingIntent.getBroadcast(context, 0, intent, 0);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// The default of true matches the one LockControlReceiver uses, so both read an unset flag
		// the same way.
		boolean isAppLockEnable = prefs.getBoolean(context.getString(R.string.pref_key_app_lock_enable), true);
		// Indexes 1 to 7 pick a style; 0 and any other value fall to glitter. For example, index 4
		// with locking on gives the holo on icon.
		int iconIndex = prefs.getInt(context.getString(R.string.pref_key_widget_icon_type_index), 0);
		
		int iconId;
		if (iconIndex == 1) {
			iconId = isAppLockEnable ? R.drawable.ic_widget_lock_on_classic : R.drawable.ic_widget_lock_off_classic;
		}
		else if (iconIndex == 2) {
			iconId = isAppLockEnable ? R.drawable.ic_widget_cartoon_lock_on : R.drawable.ic_widget_cartoon_lock_off;
		}
		else if (iconIndex == 3) {
			iconId = isAppLockEnable ? R.drawable.ic_widget_green_lock_on : R.drawable.ic_widget_green_lock_off;
		}
		else if (iconIndex == 4) {
			iconId = isAppLockEnable ? R.drawable.ic_widget_holo_lock_on : R.drawable.ic_widget_holo_lock_off;
		}
		else if (iconIndex == 5) {
			iconId = isAppLockEnable ? R.drawable.ic_widget_silver_lock_on : R.drawable.ic_widget_silver_lock_off;
		}
		else if (iconIndex == 6) {
			iconId = isAppLockEnable ? R.drawable.ic_widget_heart_lock_on : R.drawable.ic_widget_heart_lock_off;
		}
		else if (iconIndex == 7) {
			iconId = isAppLockEnable ? R.drawable.ic_widget_ribbon_lock_on : R.drawable.ic_widget_ribbon_lock_off;
		}
		else {
			iconId = isAppLockEnable ? R.drawable.ic_widget_lock_on_glitter : R.drawable.ic_widget_lock_off_glitter;
		}
		
		RemoteViews view = new RemoteViews(context.getPackageName(), R.layout.widget_main_on_off);
		view.setOnClickPendingIntent(R.id.widget_button, pending);
		view.setImageViewResource(R.id.widget_button, iconId);
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		if (appWidgetManager != null) {
			ComponentName component = new ComponentName(context, ProtectorWidget.class);
			// This updates every instance of this provider, not just the ids given to onUpdate.
			appWidgetManager.updateAppWidget(appWidgetManager.getAppWidgetIds(component), view);
		}
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		int i = 0;
		while (i < appWidgetIds.length) {
			// Each updateWidget call already refreshes all instances, so n ids cause n identical
			// refreshes.
			updateWidget(context);
			i++;
		}
	}

}
