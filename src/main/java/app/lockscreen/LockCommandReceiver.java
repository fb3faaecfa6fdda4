/*
 * Broadcast receiver that turns command intents into changes on the lock service, dispatching on
 * the action string. An unlock request records the package and drops its scheduled locks and their
 * notifications. The entire-lock command removes the window overlay, and the smart-lock timer
 * switches profile and re-arms its alarm. The settings-change command stores the intent on the
 * service, then applies, in a fixed order, each section whose boolean extra is true.
 */
package app.lockscreen;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.security.protector.applocker.R;

public class LockCommandReceiver extends BroadcastReceiver
{
    /**
     * The service whose fields and methods every branch reads or changes.
     */
    public final LockService lockService;

    public LockCommandReceiver(LockService lockService)
    {
        this.lockService = lockService;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (intent.getAction().equals("com.security.protector.action.UNLOCK_PACKAGE"))
        {
            String packageName = intent.getStringExtra("EXTRA_UNLOCK_PACKAGE");
            // Settings are updated and both lock flags cleared before the response broadcast is
            // sent.
            lockService.settings.addPendingLock(packageName);
            lockService.lockActive = lockService.accessibilityStopPending = false;

            lockService.getApplicationContext().sendBroadcast(new Intent("com.security.protector.action.ACTION_UNLOCK_RESPONSE"));
            // An index loop is used because matching entries are removed while iterating. The i--
            // after each removal revisits the element that shifted into slot i. Example: with
            // locks [A, B, A] and package A, removing index 0 moves B to 0, and i-- then i++
            // checks index 0 again, so B and then the second A are both examined.
            for (int i = 0; i < lockService.scheduledLocks.size(); i++)
            {
                LockService.ScheduledLock lock = lockService.scheduledLocks.get(i);
                if (lock.packageName.equals(packageName))
                {
                    //dismiss notification
                    ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(lock.endMinute == null ? lock.startMinute : lock.endMinute);
                    lockService.scheduledLocks.remove(lock);
                    i--;
                }
            }
        }
        else if (intent.getAction().equals("com.security.protector.action.UNLOCK_ENTIRE_LOCK"))
        {
            lockService.entireLockActive = false;
            if (lockService.overlay != null)
            {
                try
                {
                    ((WindowManager) lockService.getSystemService(Context.WINDOW_SERVICE)).removeView(lockService.overlay);
                }
                catch (Exception ignored)
                {

                }
                lockService.overlay = null;
            }
        }
        else if (intent.getAction().equals("com.security.protector.action.UNLOCK_INCOMING_CALL"))
        {
            lockService.incomingCallUnlocked = true;
        }
        else if (intent.getAction().equals("com.security.protector.action.ACTION_SMART_LOCK_TIME_UP"))
        {
            // -2 is the value used when the extra is absent, and it is passed to changeProfile
            // unchanged.
            long lock = intent.getLongExtra("EXTRA_SMART_LOCK_TIME_LOCK_STATUS", -2);
            lockService.changeProfile(lock);

            // The next smart-lock alarm is scheduled only after the profile has changed.
            lockService.scheduleSmartLockAlarm();
        }
        else if (intent.getAction().equals("com.security.protector.action.SERVICE_SETTINGS_CHANGE"))
        {
            // This is stored first because every loader below reads lockService.serviceIntent
            // rather than the local parameter.
            lockService.serviceIntent = intent;
            if (intent.getBooleanExtra("EXTRA_LOAD_LOCKPREF", false))
                lockService.settings.loadDelaySettings(lockService, lockService.serviceIntent);
            if (intent.getBooleanExtra("EXTRA_LOAD_LOCKABLE_OBJLIST", false))
                lockService.settings.loadRunningPackages(lockService, lockService.serviceIntent);
            if (intent.getBooleanExtra("EXTRA_RESET_UNLOCKED_LOCKABLE_OBJLIST", false))
                lockService.settings.pendingLockPackages.clear();

            // Both variables are reused as scratch flags: `both` holds each section's request
            // extra, and `first` holds either the list-reload flag or a bundle's enable flag.
            boolean both, first;
            first = intent.getBooleanExtra("EXTRA_LOAD_SCREEN_lOCK_LIST", false);
            both = intent.getBooleanExtra("EXTRA_LOAD_ROTATION_lOCK_LIST", false);
            // Either list flag triggers one reload from the database, followed by a lock monitor
            // restart.
            if (both || first)
            {
                lockService.settings.loadScreenSettingsFromDb(lockService);

                lockService.startLockMonitor(lockService.serviceIntent);
            }
            both = intent.getBooleanExtra("EXTRA_SET_FAKE_PACKAGE", false);
            if (both)
            {
                Bundle bundle = intent.getBundleExtra("EXTRA_SET_PACKAGE_BUNDLE");
                if (bundle != null)
                {
                    first = bundle.getBoolean("EXTRA_SET_PACKAGE_ENABLE");
                    String[] packageNames = bundle.getStringArray("EXTRA_SET_PACKAGE_LIST");
                    if (packageNames != null)
                    {
                        // Each name is removed from the list if present (first match only), then
                        // appended when the enable flag is true. A name already listed once ends
                        // up listed once. Example: list [x, y] enabled with [y, z] becomes [x]
                        // then [x, y] then [x, y, z]; disabling with [x] gives [y, z].
                        for (String packageName : packageNames)
                        {
                            if (packageName == null)
                                continue;
                            //remove existing
                            for (int i = 0; i < lockService.settings.fakeLockPackages.size(); i++)
                            {
                                String pkg = lockService.settings.fakeLockPackages.get(i);
                                if (pkg.equals(packageName))
                                {
                                    lockService.settings.fakeLockPackages.remove(i);
                                    break;
                                }
                            }
                            if (first)
                                lockService.settings.fakeLockPackages.add(packageName);
                        }
                    }
                }
            }

            both = intent.getBooleanExtra("EXTRA_SET_NOTIFICATION_LOCK_PACKAGE", false);
            if (both)
            {
                Bundle bundle = intent.getBundleExtra("EXTRA_SET_PACKAGE_BUNDLE");
                if (bundle != null)
                {
                    first = bundle.getBoolean("EXTRA_SET_PACKAGE_ENABLE");
                    String[] packageNames = bundle.getStringArray("EXTRA_SET_PACKAGE_LIST");
                    if (packageNames != null)
                    {
                        // This applies the same remove-then-append update as the fake-package
                        // section, to the notification lock list.
                        for (String packageName : packageNames)
                        {
                            if (packageName == null)
                                continue;
                            //remove existing
                            for (int i = 0; i < lockService.settings.notificationLockPackages.size(); i++)
                            {
                                String pkg = lockService.settings.notificationLockPackages.get(i);
                                if (pkg.equals(packageName))
                                {
                                    lockService.settings.notificationLockPackages.remove(i);
                                    break;
                                }
                            }
                            if (first)
                                lockService.settings.notificationLockPackages.add(packageName);
                        }
                    }
                }
            }

            both = intent.getBooleanExtra("EXTRA_UPDATE_SYSTEM_LOCK", false);
            if (both)
            {
                lockService.setupConnectionLocks(lockService.serviceIntent);
            }

            both = intent.getBooleanExtra("EXTRA_UPDATE_SCREEN_ROTATION_LOCK_OPTION", false);
            if (both)
            {
                lockService.loadScreenSettings(lockService.serviceIntent);
            }

            both = intent.getBooleanExtra("EXTRA_UPDATE_LOCK_CONV", false);
            if (both)
            {
                lockService.setupLockTime(lockService.serviceIntent);

                lockService.setupSmartLock(lockService.serviceIntent);
            }

            both = intent.getBooleanExtra("EXTRA_UPDATE_APP_LOCK_ENABLE", false);
            if (both)
            {
                // A missing enable key in the stored intent defaults to enabled.
                lockService.setAppLockEnabled(lockService.serviceIntent.getBooleanExtra(context.getString(R.string.pref_key_app_lock_enable), true), true);
            }

            both = intent.getBooleanExtra("EXTRA_UPDATE_NOTIFICATION_ICON_OPTION", false);
            if (both)
            {
                lockService.setupNotification(lockService.serviceIntent);
            }

            both = intent.getBooleanExtra("EXTRA_UPDATE_SCREEN_OFF_AND_AUTO_LOCK_RESTART_OPTION", false);
            if (both)
            {
                lockService.scheduleAutoLockRestart(lockService.serviceIntent);
            }

            both = intent.getBooleanExtra("EXTRA_UPDATE_ENTIRE_LOCK_OPTION", false);
            if (both)
            {
                lockService.loadEntireLockSettings(lockService.serviceIntent);
            }

            both = intent.getBooleanExtra("EXTRA_UPDATE_PREMIUM_USER", false);
            if (both)
            {
                lockService.checkPurchase(lockService.serviceIntent);
            }

            both = intent.getBooleanExtra("EXTRA_UPDATE_APP_DETECT_METHOD", false);
            if (both)
            {
                // A broadcast that also carried a lock-list flag calls startLockMonitor twice,
                // once above and once here.
                lockService.startLockMonitor(lockService.serviceIntent);
            }

            both = intent.getBooleanExtra("EXTRA_UPDATE_LOCK_SCREEN_TYPE", false);
            if (both)
            {
                // The lock screen type falls back to 0 when the stored intent lacks the key.
                lockService.lockScreenType = lockService.serviceIntent.getIntExtra(lockService.getString(R.string.pref_key_lock_screen_type), 0);
            }

            both = intent.getBooleanExtra("EXTRA_UPDATE_FINGERPRINT", false);
            if (both)
            {
                lockService.loadFingerprintSettings(lockService.serviceIntent);
            }
            both = intent.getBooleanExtra("EXTRA_UPDATE_LOCK_SCREEN_FULL_SCREEN", false);
            if (both)
            {
                lockService.updateDeviceQuirks(lockService.serviceIntent);
            }
        }
        else if (intent.getAction().equals("com.security.protector.action.ACTION_FLAW_DETECTOR_UPDATE"))
        {
            int type = intent.getIntExtra("EXTRA_FLAW_DETECTOR_TYPE", -1);
            boolean on = intent.getBooleanExtra("EXTRA_FLAW_DETECTOR_TYPE_ENABLE", false);
        }
    }
}
