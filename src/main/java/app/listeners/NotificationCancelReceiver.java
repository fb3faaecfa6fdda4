/*
 * Cancels a notification for the SAPNotificationListenerService when the app's own cancel
 * broadcast arrives with the target's package, id and key. Every active notification from that
 * package is checked. Before Lollipop, those with the given id are cancelled by package, tag and
 * id; from Lollipop on, the one with the given key is cancelled by key.
 */
package app.listeners;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.service.notification.StatusBarNotification;

import com.security.protector.applocker.SAPNotificationListenerService;

public class NotificationCancelReceiver
        extends BroadcastReceiver
{

    public NotificationCancelReceiver(SAPNotificationListenerService service)
    {
        owner = service;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        if(intent.getAction().equals("com.security.protector.action.ACTION_STATUS_BAR_NOTIFICATION_CANCEL"))
        {
            String packageName = intent.getStringExtra("EXTRA_STATUS_BAR_NOTIFICATION_PACKAGE_NAME");
            // A missing id extra becomes -1.
            int notificationId = intent.getIntExtra("EXTRA_STATUS_BAR_NOTIFICATION_ID", -1);
            intent.getStringExtra("EXTRA_STATUS_BAR_NOTIFICATION_TAG");
            String notificationKey = intent.getStringExtra("EXTRA_STATUS_BAR_NOTIFICATION_KEY");
            try
            {
                StatusBarNotification[] activeNotifications = owner.getActiveNotifications();
                if (activeNotifications != null) {
                    for (StatusBarNotification sbn : activeNotifications) {
                        if (packageName.equals(sbn.getPackageName()))
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                                if (notificationId == sbn.getId())
                                    owner.cancelNotification(sbn.getPackageName(), sbn.getTag(), sbn.getId());
                            } else if (notificationKey.equals(sbn.getKey()))
                                try {
                                    // A SecurityException here is swallowed inside the loop, so
                                    // the remaining notifications are still checked.
                                    owner.cancelNotification(sbn.getKey());
                                } catch (SecurityException e) {
                                }
                    }
                }
                return;
            }
            catch(Exception e)
            {
                // Any other exception ends the scan without a trace, for example a missing package
                // or key extra that makes equals throw.
                return;
            }
        }
    }

    public final SAPNotificationListenerService owner;
}
