package com.security.protector.applocker.engine;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.security.protector.applocker.R;

import app.lockscreen.LockService;

/**
 * Started by the lock service below API 25 when its notification is off. It goes into the
 * foreground under the service's notification id 1220 and then broadcasts
 * ACTION_TEMP_SERVICE_COMPLETE; ForegroundStarter moves the lock service into the foreground with
 * the same id and stops this service, which takes the notification away with it.
 */
public class SAPServiceTemp extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Notification notification = LockService.NotificationHelper.buildNotification(this,
                R.drawable.notification_app_lock_on, getString(R.string.app_name),
                getString(R.string.notification_content_text), Notification.PRIORITY_MIN);
        // It has to be the lock service's id 1220; the lock service's startForeground then takes
        // over the same notification, and stopping this service removes it.
        startForeground(1220, notification);
        Intent complete = new Intent("com.security.protector.ACTION_TEMP_SERVICE_COMPLETE");
        complete.setPackage(getPackageName());
        sendBroadcast(complete);
        // Not restarted after being killed, because it only serves the handoff.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // true takes the notification away together with the service.
        stopForeground(true);
    }
}
