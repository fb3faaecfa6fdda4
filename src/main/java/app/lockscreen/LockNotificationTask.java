/*
 * Replaces another app's status bar notification with a lock notification. It reads the source
 * notification's id, tag, key, content intent and icon from the intent, and broadcasts a cancel
 * request for the original. It then picks an id that avoids clashing with scheduled locks, posts a
 * low-importance notification under that id, and appends a ScheduledLock to the receiver owner's
 * list. LockCommandReceiver cancels the notification by the same id when the package is unlocked.
 */
package app.lockscreen;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Icon;
import android.os.Build;

import com.security.protector.applocker.R;

public class LockNotificationTask implements Runnable
{
    public final StatusBarNotificationReceiver lockGroup;
    public final Intent intent;
    public final Context context;
    public final String packageName;

    public LockNotificationTask(StatusBarNotificationReceiver lockGroup, Intent intent, Context context, String packageName)
    {
        this.lockGroup = lockGroup;
        this.intent = intent;
        this.context = context;
        this.packageName = packageName;
    }

    @Override
    public void run()
    {
        // This is -1 when the extra is missing, and that value then flows into startMinute and the
        // clash checks below.
        int id = intent.getIntExtra("EXTRA_STATUS_BAR_NOTIFICATION_ID", -1);
        String tag = intent.getStringExtra("EXTRA_STATUS_BAR_NOTIFICATION_TAG");
        String key = intent.getStringExtra("EXTRA_STATUS_BAR_NOTIFICATION_KEY");
        PendingIntent contentIntent = intent.getParcelableExtra("EXTRA_STATUS_BAR_NOTIFICATION_PENDINGINTENT");
        int iconResId = intent.getIntExtra("EXTRA_STATUS_BAR_NOTIFICATION_ICON_ID", 0);

        //cancel source notification
        Intent cancelIntent = new Intent("com.security.protector.action.ACTION_STATUS_BAR_NOTIFICATION_CANCEL");
        // Restricting the broadcast to this app's package limits delivery to the app's own
        // receivers.
        cancelIntent.setPackage(context.getPackageName());
        cancelIntent.putExtra("EXTRA_STATUS_BAR_NOTIFICATION_PACKAGE_NAME", packageName);
        cancelIntent.putExtra("EXTRA_STATUS_BAR_NOTIFICATION_ID", id);
        cancelIntent.putExtra("EXTRA_STATUS_BAR_NOTIFICATION_TAG", tag);
        cancelIntent.putExtra("EXTRA_STATUS_BAR_NOTIFICATION_KEY", key);
        context.sendBroadcast(cancelIntent);

        // startMinute holds the source notification id here, not a time. endMinute is assigned
        // below only when a substitute id is chosen or reused.
        LockService.ScheduledLock lock = new LockService.ScheduledLock();
        lock.packageName = packageName;
        lock.startMinute = id;

        // This detects whether any scheduled lock, of any package, already uses this id as its
        // start minute.
        boolean found = false;
        for (LockService.ScheduledLock lOcK : lockGroup.owner.scheduledLocks)
        {
            if (lOcK.startMinute == id)
            {
                found = true;
                break;
            }
        }
        // On a clash with a lock of the same package, that lock's end minute is reused if it has
        // one; otherwise the original id stays. On a clash only with other packages, a fresh id is
        // searched. Example: one lock for package A with start 5, and package B posts id 5. No
        // same-package lock exists, so the first candidate not used as a start minute, 100000,
        // becomes both id and endMinute.
        if (found)
        {
            LockService.ScheduledLock existLock = null;
            for (LockService.ScheduledLock other : lockGroup.owner.scheduledLocks)
            {
                if (other.packageName.equals(packageName) && other.startMinute == id)
                {
                    existLock = other;
                    break;
                }
            }
            //there is no same lock
            if (existLock == null)
            {
                //first id from 100000 on that no scheduled lock uses, -1 if none is free
                int cleanId = -1;
                // Candidates run from 100000 to 999999 and are compared only against start
                // minutes. Each candidate scans the whole list, so the cost grows with list size
                // times candidates tried.
                for (int candidate = 100000; candidate < 1000000; candidate++)
                {
                    boolean used = false;
                    for (LockService.ScheduledLock other : lockGroup.owner.scheduledLocks)
                    {
                        if (candidate == other.startMinute)
                            used = true;
                    }
                    if (!used)
                    {
                        cleanId = candidate;
                        break;
                    }
                }
                //fill end minute
                id = lock.endMinute = cleanId;
            }
            else if (existLock.endMinute != null)
            {
                id = lock.endMinute = existLock.endMinute;
            }
        }

        LockService service = lockGroup.owner;
        String title = service.getString(R.string.notification_lock_title);
        String message = lockGroup.owner.getString(R.string.notification_lock_msg);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // On O and later, a channel is created once and cached on the service. Low importance with
        // no sound and no badge keeps the replacement notification quiet.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            if (service.channel == null)
            {
                service.channel = new NotificationChannel("1200",
                        context.getString(R.string.notification_channel_name_notification_lock), NotificationManager.IMPORTANCE_LOW);
                service.channel.setSound(null, null);
                service.channel.setShowBadge(false);
                manager.createNotificationChannel(service.channel);
            }
            builder = new Notification.Builder(context, service.channel.getId());
        }
        else
        {
            builder = new Notification.Builder(context);
        }
        // Auto-cancel dismisses it on tap, and the content intent is the source app's pending
        // intent, so tapping opens what the original notification would have.
        builder.setContentIntent(contentIntent).setTicker(title).setWhen(System.currentTimeMillis())
                .setAutoCancel(true).setContentTitle(title).setContentText(message);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            // On one manufacturer and one model, the lock icon is also set as the large icon.
            if (Build.MANUFACTURER.equalsIgnoreCase("motorola") || Build.MODEL.equalsIgnoreCase("Mi A1"))
            {
                builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.ic_notification_lock_notf_icon));
            }
            Icon icon = null;
            // Icon.createWithResource is only attempted on N and later with a nonzero resource id.
            // On M, or on failure, icon stays null and the app's own lock icon is used.
            try
            {
                if (iconResId != 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    icon = Icon.createWithResource(packageName, iconResId);
            }
            catch (Throwable ignored)
            {
                builder.setSmallIcon(R.drawable.ic_notification_lock_notf_icon);
            }
            if (icon != null)
                builder.setSmallIcon(icon);
            else
                builder.setSmallIcon(R.drawable.ic_notification_lock_notf_icon);
        }
        else
        {
            // Below M, the small icon is always the app's own. The source app's icon resource is
            // decoded as the large icon when it loads, and any lookup failure leaves only the
            // small icon.
            builder.setSmallIcon(R.drawable.ic_notification_lock_notf_icon);
            try
            {
                PackageManager packageManager = service.getPackageManager();
                Bitmap bitmap = BitmapFactory.decodeResource(packageManager.getResourcesForApplication(packageManager.getApplicationInfo(packageName,
                        PackageManager.GET_META_DATA)), iconResId);
                if (bitmap != null)
                    builder.setLargeIcon(bitmap);
            }
            catch (Exception ignored)
            {

            }
        }
        manager.notify(id, builder.build());
        // The lock is added after notify, so the clash scans above never see the entry being
        // created.
        lockGroup.owner.scheduledLocks.add(lock);
    }
}
