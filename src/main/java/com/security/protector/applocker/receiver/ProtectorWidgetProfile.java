/*
 * Widget button that opens SAPLockActivity with EXTRA_WHERE 9 and this package name. The launch is
 * in a new task, since it starts from the home screen.
 */
package com.security.protector.applocker.receiver;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.security.protector.applocker.R;
import com.security.protector.applocker.engine.SAPLockActivity;

public class ProtectorWidgetProfile extends AppWidgetProvider{

	public ProtectorWidgetProfile() {
		super();
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		int i = 0;
		while (i < appWidgetIds.length) {
			Intent intent = new Intent(context, SAPLockActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("EXTRA_WHERE", 9);
			intent.putExtra("EXTRA_PACKAGE", context.getPackageName());
			// Request code 4 is kept apart from the 1 and 3 used by the other widgets'
			// PendingIntents.
			PendingIntent pending = PendingIntent.getActivity(context, 4, intent, 0);
			RemoteViews view = new RemoteViews(context.getPackageName(), R.layout.widget_main_profile);
			view.setOnClickPendingIntent(R.id.widget_profile_btn, pending);
			appWidgetManager.updateAppWidget(appWidgetIds[i], view);
			i++;
		}
	}

}
