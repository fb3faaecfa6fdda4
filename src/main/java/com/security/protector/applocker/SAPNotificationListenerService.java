package com.security.protector.applocker;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import app.listeners.NotificationCancelReceiver;

/**
 * Hands every posted notification to the lock service (StatusBarNotificationReceiver), which locks
 * the app when its notification lock is on, and cancels notifications on the service's request
 * (NotificationCancelReceiver).
 */
public class SAPNotificationListenerService extends NotificationListenerService {
    public NotificationCancelReceiver cancelReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered for the service's whole life and unregistered in onDestroy.
        cancelReceiver = new NotificationCancelReceiver(this);
        IntentFilter intentFilter = new IntentFilter("com.security.protector.action.ACTION_STATUS_BAR_NOTIFICATION_CANCEL");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Only this app asks for a cancel
            registerReceiver(cancelReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(cancelReceiver, intentFilter);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // IllegalArgumentException means the receiver is not registered; there is nothing to
            // undo then.
            unregisterReceiver(cancelReceiver);
        } catch (IllegalArgumentException e) {
        }
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        Intent intent = new Intent("com.security.protector.action.ACTION_STATUS_BAR_NOTIFICATION");
        // The package is set explicitly, so the details of other apps' notifications reach only
        // this app.
        intent.setPackage(getPackageName());
        intent.putExtra("EXTRA_STATUS_BAR_NOTIFICATION_PACKAGE_NAME", sbn.getPackageName());
        intent.putExtra("EXTRA_STATUS_BAR_NOTIFICATION_ID", sbn.getId());
        intent.putExtra("EXTRA_STATUS_BAR_NOTIFICATION_TAG", sbn.getTag());
        // getKey exists from API 20; below that the extra is left out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            intent.putExtra("EXTRA_STATUS_BAR_NOTIFICATION_KEY", sbn.getKey());
        }
        Notification notification = sbn.getNotification();
        if (notification != null) {
            // The locked notice that replaces it opens the same screen and shows the same icon.
            intent.putExtra("EXTRA_STATUS_BAR_NOTIFICATION_PENDINGINTENT", notification.contentIntent);
            intent.putExtra("EXTRA_STATUS_BAR_NOTIFICATION_ICON_ID", notification.icon);
        }
        // Sent for every notification of every app; the receiver decides which ones are locked.
        sendBroadcast(intent);
    }
}
