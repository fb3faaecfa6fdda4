/*
 * On any broadcast, removes the service's overlay and cancels notification 1221, which is separate
 * from the 1220 id used for the foreground notification.
 */
package app.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotificationCancelReceiver extends BroadcastReceiver {

    public final LockService service;

    public NotificationCancelReceiver(LockService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        service.removeOverlay();
        service.notificationHelper.notificationManager.cancel(1221);
    }
}
