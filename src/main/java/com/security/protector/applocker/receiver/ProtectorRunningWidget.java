/*
 * Home-screen widget whose button opens ProtectorActivity; each id gets the same RemoteViews and
 * click target.
 */
package com.security.protector.applocker.receiver;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.security.protector.applocker.ProtectorActivity;
import com.security.protector.applocker.R;

public class ProtectorRunningWidget extends AppWidgetProvider{

	public ProtectorRunningWidget() {
		super();
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		int i = 0;
		while (i < appWidgetIds.length) {
			Intent intent = new Intent(context, ProtectorActivity.class);
			// The extra uses the package name as both its key and its value.
			intent.putExtra(context.getPackageName(), context.getPackageName());
			// With request code 1 and flags 0, the matching intents resolve to one shared
			// PendingIntent across all instances.
			PendingIntent pending = PendingIntent.getActivity(context, 1, intent, 0);
			RemoteViews view = new RemoteViews(context.getPackageName(), R.layout.widget_main_running);
			view.setOnClickPendingIntent(R.id.widget_button, pending);
			appWidgetManager.updateAppWidget(appWidgetIds[i], view);
			i++;
		}
	}

}
