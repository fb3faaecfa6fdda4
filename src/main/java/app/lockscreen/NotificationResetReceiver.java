/*
 * One-shot receiver: if the service notification's priority was lowered to minimum, it restores
 * the helper's saved priority and reposts the notification under id 1220. It then unregisters
 * itself and clears the service's idleReceiver.
 */
package app.lockscreen;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class NotificationResetReceiver extends BroadcastReceiver {
  public NotificationResetReceiver(ScreenStateReceiver2 screenStateReceiver) {
    lockService = screenStateReceiver;
  }

  public final ScreenStateReceiver2 lockService;

  @Override
  public void onReceive(Context context, Intent intent) {

    LockService.NotificationHelper notificationHelper = lockService.service.notificationHelper;
    Notification notification = notificationHelper.notification;

    if (notification != null && notification.priority == Notification.PRIORITY_MIN) {

      notification.priority = notificationHelper.priority;
      // On Android O and later, a new notification is built from the icon, title, text and saved
      // priority; earlier versions repost the changed object.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        Notification rebuiltNotification = LockService.NotificationHelper.buildNotification(context, notification.icon, notification.extras.getString(Notification.EXTRA_TITLE), notificationHelper.notification.extras.getString(Notification.EXTRA_TEXT), notificationHelper.priority);
        try {
          notificationHelper.notificationManager.notify(1220, rebuiltNotification);
          // The helper keeps the new notification only when notify succeeds.
          notificationHelper.notification = rebuiltNotification;
        } catch (Throwable e) {
        }
      } else {
        try {
          notificationHelper.notificationManager.notify(1220, notification);
          notificationHelper.notification = notification;
        } catch (Throwable e) {
        }
      }
    }

    // Unregistering inside onReceive means this receiver handles at most one broadcast.
    lockService.service.unregisterReceiver(this);
    lockService.service.idleReceiver = null;
  }
}
