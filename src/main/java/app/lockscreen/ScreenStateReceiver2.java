/*
 * Drives the lock service from screen broadcasts through the shared LockService fields. Screen-on
 * restarts the foreground monitor, queues a lock for the app in front if it is protected, and may
 * schedule a purchase check. Screen-off stops the monitor, removes any showing overlay, asks the
 * accessibility lock screen to stop, applies the whole-device lock (deferred during a call), and
 * lowers the service notification to minimum priority until the user is present.
 */
package app.lockscreen;

import android.app.KeyguardManager;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import java.util.Random;

public class ScreenStateReceiver2 extends BroadcastReceiver {
    public final LockService service;

    public ScreenStateReceiver2(LockService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
            // The monitor is touched only when it has been started and exists.
            if (service.lockMonitorStarted && service.lockMonitor != null) {
                service.lockMonitor.start();
            }

            if (service.settings.appLockEnabled) {
                // Pending locks from before screen-off are cleared, so only the foreground app
                // checked below can be queued.
                service.settings.pendingLockPackages.clear();
                // Skipped when screenOffLock is set or no monitor exists.
                if (!service.screenOffLock && service.lockMonitor != null) {
                    // Index 0 is checked as a running package and index 1 as a protected activity;
                    // a match on either queues a lock for the package and enables the timeout.
                    String[] packageName = service.lockMonitor.getForegroundApp();
                    if (service.settings.isRunningPackage(packageName[0])
                            || service.settings.isProtectedActivity(packageName[1])) {
                        service.settings.addPendingLock(packageName[0]);
                        service.timeoutEnabled = true;
                    }
                }
            }

            if (service.unpaid) {
                final long now = System.currentTimeMillis();
                // at most one purchase check per day
                if (now - service.lastCheckTime > 86400000L) {
                    // For example, a last check 25 hours ago gives 90000000 ms, which is above
                    // 86400000. The check runs 5 s later, and only if the keyguard is gone by
                    // then.
                    service.handler.postDelayed(new PurchaseCheckRunnable(this, now),
                            5000L);
                }
            }
        } else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
            if (service.lockMonitorStarted && service.lockMonitor != null) {
                service.lockMonitor.stop();
            }

            if (service.lockActive) {
                if (LockScreenController.sharedFlag) {
                    // The overlay is removed 250 ms later on a new Handler bound to this thread's
                    // looper.
                    new Handler().postDelayed(new RemoveOverlayRunnable(service), 250L);
                }
                // lockActive is cleared whether or not an overlay was showing.
                service.lockActive = false;
            }

            if (service.accessibilityStopPending) {
                Intent hide = new Intent(
                        "com.security.protector.action.ACTION_ACCESSIBILITY_STOP_LOCKSCREEN");
                // The broadcast is limited to this app's own package, and the pending flag is
                // cleared after one send.
                hide.setPackage(service.getPackageName());
                service.sendBroadcast(hide);
                service.accessibilityStopPending = false;
            }

            if (service.entireLock) {
                // entireLockActive lets the delayed after-call check apply the lock only while it
                // is still set.
                service.entireLockActive = true;
                // On KitKat and older, the system keyguard is disabled through a keyguard lock.
                // Any earlier lock is re-enabled first, so only one is held.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                    if (service.keyguardManager == null) {
                        service.keyguardManager =
                                (KeyguardManager) service.getSystemService(Context.KEYGUARD_SERVICE);
                    }

                    if (service.keyguardLock != null) {
                        service.keyguardLock.reenableKeyguard();
                        service.keyguardLock = null;
                    }

                    // The lock tag is a random number from 0 to 999.
                    service.keyguardLock = service.keyguardManager.newKeyguardLock(String.valueOf(
                            new Random().nextInt(1000)));
                    service.keyguardLock.disableKeyguard();
                }

                TelephonyManager telephony =
                        (TelephonyManager) service.getSystemService(Context.TELEPHONY_SERVICE);
                // wait until an ongoing call ends before locking
                if (telephony.getCallState() != TelephonyManager.CALL_STATE_IDLE) {
                    // The listener posts the lock once the call goes idle.
                    telephony.listen(new CallStateListener(this, telephony),
                            PhoneStateListener.LISTEN_CALL_STATE);
                } else {
                    // No call is in progress, so lock type 6 is applied at once.
                    service.lockPackage(6, service.getPackageName());
                }
            }

            if (service.notificationEnabled) {
                final LockService.NotificationHelper helper = service.notificationHelper;
                // Runs only when the helper's priority is not already minimum.
                if (helper.priority != Notification.PRIORITY_MIN) {
                    final int sdk = Build.VERSION.SDK_INT;
                    // The live notification is lowered to minimum priority and reposted under id
                    // 1220. On O and later, a fresh notification is built from its icon, title and
                    // text at minimum priority.
                    if (helper.notification != null
                            && helper.notification.priority != Notification.PRIORITY_MIN) {
                        helper.notification.priority = Notification.PRIORITY_MIN;

                        if (sdk >= Build.VERSION_CODES.O) {
                            Notification notification =
                                    LockService.NotificationHelper.buildNotification(context,
                                            helper.notification.icon,
                                            helper.notification.extras.getString("android.title"),
                                            helper.notification.extras.getString("android.text"),
                                            Notification.PRIORITY_MIN);
                            try {
                                helper.notificationManager.notify(1220, notification);
                                // helper.notification is replaced only after notify succeeds.
                                helper.notification = notification;
                            } catch (Throwable ignored) {
                            }
                        } else {
                            try {
                                helper.notificationManager.notify(1220, helper.notification);
                            } catch (Throwable ignored) {
                            }
                        }
                    }

                    // A user-present receiver is kept registered for the next unlock. If one
                    // already exists, it is unregistered and registered again, so only one
                    // registration is held.
                    if (service.idleReceiver == null) {
                        service.idleReceiver = new NotificationResetReceiver(this);
                        service.registerReceiver(service.idleReceiver,
                                new IntentFilter(Intent.ACTION_USER_PRESENT));
                    } else {
                        service.unregisterReceiver(service.idleReceiver);
                        service.registerReceiver(service.idleReceiver,
                                new IntentFilter(Intent.ACTION_USER_PRESENT));
                    }
                }
            }
        }
    }
}
