/*
 * One-shot receiver that, on any broadcast, promotes LockService to a foreground service with
 * notification id 1220. It then stops SAPServiceTemp and unregisters itself.
 */
package app.lockscreen;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.security.protector.applocker.R;
import com.security.protector.applocker.engine.SAPServiceTemp;

public class ForegroundStarter extends BroadcastReceiver {

    public final LockService service;

    public ForegroundStarter(LockService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Notification notification = LockService.NotificationHelper.buildNotification(
                service.getApplicationContext(),
                service.notificationHelper.activeIcon,
                service.getString(R.string.app_name),
                service.getString(com.security.protector.applocker.R.string.notification_content_text),
                service.notificationHelper.priority);
        // The priority passed to the builder is overridden here, so the foreground notification
        // always uses PRIORITY_MIN.
        notification.priority = Notification.PRIORITY_MIN;
        service.startForeground(1220, notification);
        service.setForegroundCompat(true);

        service.stopService(new Intent(service.getApplicationContext(), SAPServiceTemp.class));

        try {
            // Unregistering makes the receiver act only once; unregisterReceiver throws when it is
            // not registered, and that exception is ignored.
            service.unregisterReceiver(this);
        } catch (Exception e) {

        }
    }
}
