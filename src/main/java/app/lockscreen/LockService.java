/*
 * Runs the app-lock background service. Every setting comes in as an extra on the start intent:
 * onStartCommand keeps that intent in serviceIntent and rebuilds LockSettings from it and from the
 * database. It then starts the foreground-app detector, the status notification, the connection
 * locks, the time-based and smart-lock alarms, and the unlock listeners. Detector callbacks and
 * the registered receivers call back into showLock, setAppLockEnabled and changeProfile, which
 * re-read serviceIntent to rebuild the monitor and the notification. Helper receivers and
 * runnables share the public fields. onDestroy undoes the registrations made during start-up. The
 * nested classes hold the locked-package lists, build the notification and its channels, and query
 * the foreground app.
 */
package app.lockscreen;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AppOpsManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;

import com.security.protector.applocker.JobSchedulerService;
import com.security.protector.applocker.NotificationBarSelectJobActivity;
import com.security.protector.applocker.R;
import com.security.protector.applocker.engine.SAPServiceRemote;
import com.security.protector.applocker.engine.SAPServiceTemp;
import com.security.protector.applocker.engine.SendingStatisticsService;
import com.security.protector.applocker.preference.ProfilesMainActivity;
import com.security.protector.applocker.preference.SmartLockMainActivity;
import com.security.protector.applocker.preference.SmartLockMainActivity.SmartLockRule;
import com.security.protector.applocker.receiver.AutoLockRestartReceiver;
import com.security.protector.applocker.receiver.LockTimeReceiver;
import com.security.protector.applocker.receiver.PackageAddedReceiver;
import com.security.protector.applocker.receiver.ServiceMessageReceiver;
import com.security.protector.applocker.receiver.SmartLockTimeReceiver;

import app.ads.loader.AdHelper;
import app.listeners.TimeRangeList.TimeRange;
import app.manager.database.AppDatabase.DatabaseHelper;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;
import java.util.StringTokenizer;

public class LockService extends Service {
    /**
     * Created on the thread that constructs the service. It runs refreshRunnable and the overlay
     * runnable, and it is handed to the lock monitor, so delayed lock work all runs on that
     * thread.
     */
    public Handler handler = new Handler();
    /**
     * The last non-null start intent. setAppLockEnabled, changeProfile and stopUnlockListeners
     * read settings back from it, so they must not run before the first onStartCommand.
     * changeProfile also writes the new profile id into it.
     */
    public Intent serviceIntent;
    /**
     * A single Intent reused for every lock-screen launch and created anew on each onStartCommand.
     * Because it is reused, any extra put on it stays on later launches until overwritten.
     * showLock therefore rewrites the service-lock flag, where, package, fake-lock flag and
     * password id on every call.
     */
    public Intent lockIntent;
    /**
     * Posted 1800000 ms (30 minutes) after each start. It is removed first each time, so repeated
     * starts never stack copies of it.
     */
    public Runnable refreshRunnable = new AdsFlagCheckRunnable(this);
    public LockSettings settings;
    /**
     * Recomputed on every start. showLock compares it as a prefix of the locked package on systems
     * newer than Android P.
     */
    public String launcherPackage;
    public PhoneStateListener mobileDataListener;
    public BroadcastReceiver wifiReceiver;
    public BroadcastReceiver bluetoothReceiver;
    /**
     * Read again by unregisterConnectionLocks to decide whether to detach callStateListener, so
     * setupConnectionLocks must unregister before it overwrites this flag with the new setting.
     */
    public boolean incomingCallsLock;
    /**
     * Set by the incoming-call unlock (UNLOCK_INCOMING_CALL) and cleared when the phone rings
     * again, so only a call answered after unlocking is let through.
     */
    public boolean incomingCallUnlocked;
    public BroadcastReceiver packageAddedReceiver;
    public PhoneStateListener callStateListener;
    public boolean homeLockConv;
    public boolean entireLock;
    /**
     * Set on screen off while entire lock is on and cleared by UNLOCK_ENTIRE_LOCK; while set,
     * every other app coming to the front shows the entire lock again.
     */
    public boolean entireLockActive;
    public boolean timeoutEnabled;
    public boolean screenOffLock;
    public NotificationHelper notificationHelper;
    /**
     * Guards cancelAutoLockRestart, so an alarm is only cancelled when this class scheduled one.
     */
    public boolean autoLockRestartScheduled;
    public String pendingAction = "";
    public String pendingPackage = "";
    /**
     * The app and activity last reported in front by the detector; null until the first report.
     */
    public String currentPackage;
    public String currentClass;

    public boolean wifiLock;
    public boolean unlockedFlag;
    public boolean noticeBar;
    public boolean isRemoteLock;
    public boolean unlockWifiActive;
    /**
     * Set when a service-side lock screen is requested. An unlock clears it; so does an
     * unprotected app coming to the front or the screen going off, which also removes a shown
     * overlay.
     */
    public boolean lockActive;
    /**
     * The same for a lock screen shown through the accessibility service, which is told to close
     * (ACTION_ACCESSIBILITY_STOP_LOCKSCREEN). No such lock screen exists here, so nothing sets it.
     */
    public boolean accessibilityStopPending;
    public boolean started;
    public boolean lockMonitorStarted;
    public List<String> unlockWifiNames;
    public BroadcastReceiver unlockWifiReceiver;
    /**
     * Read from the start intent, default 0. In showLock only the value 2, with where 0, asks for
     * a service-side lock screen; 0, 1 and any other value launch the normal one.
     */
    public int lockScreenType;
    public boolean bluetoothLock;
    public boolean bluetoothConnected;
    public boolean unlockBluetoothEnabled;
    public List<String> bluetoothNames;
    public Set<String> connectedBluetoothDevices;
    public BroadcastReceiver unlockBluetoothReceiver;
    public BroadcastReceiver smartWifiReceiver;
    public BroadcastReceiver smartBluetoothReceiver;
    public BroadcastReceiver idleReceiver;
    public boolean notificationShown;
    public boolean notificationEnabled;
    public List<ScheduledLock> scheduledLocks = new ArrayList<>();
    public BroadcastReceiver statusBarReceiver = new StatusBarNotificationReceiver(this);
    public boolean fingerprintEnabled;
    public boolean needsWorkaround;
    public KeyguardManager keyguardManager;
    public KeyguardManager.KeyguardLock keyguardLock;
    public boolean bluetoothEnabled;
    /**
     * Set when Build.MANUFACTURER is "sony" in any letter case. It is set only, never cleared, for
     * the life of the service.
     */
    public boolean isSonyDevice;
    public List<SmartLockRule> smartLockRules;
    public boolean mobileDataLock;
    public boolean unlockWifiEnabled;
    public long lastScreenOffTime;

    public AppDetector.AppChangeListener monitorCallback = new WindowChangeHandler(this);

    public AppDetector lockMonitor;
    public RecentAppDetector recentAppDetector;
    public BroadcastReceiver lockCommandReceiver = new LockCommandReceiver(this);
    public BroadcastReceiver screenControlReceiver;

    public BroadcastReceiver screenStateReceiver = new ScreenStateReceiver2(this);

    public WindowManager windowManager;
    /**
     * Set by checkPurchase.
     */
    public boolean unpaid;
    public NotificationChannel channel;
    public ConnectivityManager.NetworkCallback networkCallback;
    public long lastCheckTime;
    public View overlay;
    public View lockView;
    /**
     * 1800000 ms is 30 minutes and LONG_DELAY_MS below is 10800000 ms, which is 3 hours.
     */
    public static long DEFAULT_DELAY_MS = 1800000;
    public boolean fingerprintSamsungApi;
    public static long LONG_DELAY_MS = 10800000;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Locks with the screen type loaded at start, with no fake lock and with password id -1, which
     * getPasswordId also returns for a package without a stored id.
     */
    public void lockPackage(int where, String packageName) {
        int screenType = lockScreenType;
        showLock(where, packageName, false, (long) -1, screenType);
    }

    /**
     * Chooses between the normal lock screen and a service-side one, fills lockIntent with the
     * request and hands it to AdHelper to launch. Only screenType 2 with where 0 makes serviceLock
     * true. Any other combination launches the normal lock screen.
     */
    public void showLock(int where, String packageName, boolean isFakeLock, long passwordId, int screenType) {
        boolean isServiceLockScreen = false;
        boolean serviceLock;
        if (screenType == 0) {
            if (where == 0 && (started && !packageName.equals("com.android.systemui") && !needsWorkaround && isSonyDevice)) {
                packageName.equals("com.sonyericsson.album");
            }
            serviceLock = false;
        } else if (screenType == 2) {
            if (where == 0) {
                serviceLock = true;
            } else {
                serviceLock = false;
            }
        } else {
            if (screenType == 1) {
                packageName.equals("com.android.systemui");
            }
            serviceLock = false;
        }
        // With where 0 nothing is launched while the system keyguard is locked. Any other where
        // value always goes through, and onStartCommand's boot path, for example, uses where 6.
        if (where != 0 || !ViewUtils.isKeyguardLocked(keyguardManager)) {
            // The foreground flag is only added on Android P and later, with fingerprint on, and
            // only when the status notification is not shown or this is the remote service.
            // Because lockIntent is reused, once put it stays on later launches.
            if (serviceLock && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && fingerprintEnabled && (!notificationShown || isRemoteLock)) {
                lockIntent.putExtra("EXTRA_SERVICE_LOCK_SCREEN_FOREGROUND", true);
            }
            // On newer systems the launcher itself is never locked as a service screen
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P || !packageName.startsWith(launcherPackage)) {
                // For example, on Android Q with launcherPackage set to the launcher, a service
                // lock request for that launcher falls back to the normal lock screen, and
                // lockActive is left unset.
                isServiceLockScreen = serviceLock;
            }
            lockIntent.putExtra("EXTRA_IS_SERVICE_LOCK_SCREEN", isServiceLockScreen);
            lockIntent.putExtra("EXTRA_WHERE", where);
            lockIntent.putExtra("EXTRA_PACKAGE", packageName);
            lockIntent.putExtra("EXTRA_IS_FAKE_LOCK", isFakeLock);
            lockIntent.putExtra("EXTRA_PASSWORD_ID", passwordId);
            AdHelper.launchLockScreen(getApplicationContext(), lockIntent);
            if (isServiceLockScreen) {
                // Only the service-side lock screen is tracked here; an unlock, an unprotected app
                // in front or screen off clears it again.
                this.lockActive = true;
            }
            // where 6 is the value the boot path uses for the entire lock. When the notification
            // bar is also to be locked, an overlay view is added on the handler thread after the
            // launch.
            if (where == 6 && noticeBar) {
                handler.post(new OverlayViewRunnable(this));
            }
        }
    }

    /**
     * -1 switches app lock off. Any id of 0 or more switches it on and, when it differs from the
     * current profile and the profile exists, makes it the current one. Other negative ids do
     * nothing.
     */
    public void changeProfile(long profileId) {
        if (profileId == -1L) {
            if (settings.appLockEnabled) {
                // fromLock is false, so setAppLockEnabled also broadcasts the change and may
                // switch off entire lock.
                setAppLockEnabled(false, false);
            }
        } else if (profileId >= 0L) {
            if (!settings.appLockEnabled) {
                setAppLockEnabled(true, false);
            }
            if (profileId != serviceIntent.getLongExtra(getString(R.string.pref_key_current_profile), 0L)
                    && ProfilesMainActivity.profileExists(this, profileId)) {
                // Stored in serviceIntent so later reloads, such as a new LockSettings built from
                // the same intent, see the chosen profile.
                serviceIntent.putExtra(getString(R.string.pref_key_current_profile), profileId);
                LockSettings lockSettings = settings;
                Intent profileIntent = serviceIntent;
                // Replaces the locked, fake-lock, notification-lock and password-id collections
                // with the new profile's rows and rebuilds the protected activities.
                lockSettings.loadRunningPackages(this, profileIntent);
                // Entries added for the previous profile's packages are dropped, so apps of the
                // new profile start out locked.
                lockSettings.pendingLockPackages.clear();
                // Read back from the intent just written, so the broadcast carries the same id as
                // profileId.
                long currentProfile = profileIntent.getLongExtra(getString(R.string.pref_key_current_profile), 0L);
                Intent messageIntent = new Intent(this, ServiceMessageReceiver.class);
                messageIntent.setAction("com.security.protector.action.ACTION_CHANGE_PROFILET");
                messageIntent.putExtra("EXTRA_CHANGE_PROFILE_ID", currentProfile);
                sendBroadcast(messageIntent);
            }
        }
    }

    /**
     * Schedules a single alarm that restarts app lock after it has been switched off. Any earlier
     * alarm is cancelled first, so at most one is ever pending. Nothing is scheduled while app
     * lock is on, or when the option is set to "not use".
     */
    public void scheduleAutoLockRestart(Intent intent) {
        cancelAutoLockRestart();
        // Read here on every call, so a call from setAppLockEnabled also refreshes this flag from
        // serviceIntent.
        screenOffLock = intent.getBooleanExtra(getString(R.string.pref_key_screen_off_lock), true);
        String restartValue = intent.getStringExtra(getString(R.string.pref_key_auto_lock_restart));
        intent.getBooleanExtra(getString(R.string.pref_key_lock_time_enable), false);
        if (!settings.appLockEnabled
                && !restartValue.equals(getString(R.string.array_item_auto_lock_restart_not_use_value))) {
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0,
                    new Intent(this, AutoLockRestartReceiver.class), 0);
            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            int minutes;
            if (restartValue.equals(getString(R.string.array_item_auto_lock_restart_5_min_value))) {
                minutes = 5;
            } else if (restartValue.equals(getString(R.string.array_item_auto_lock_restart_15_min_value))) {
                minutes = 15;
            } else if (restartValue.equals(getString(R.string.array_item_auto_lock_restart_30_min_value))) {
                minutes = 30;
            } else if (restartValue.equals(getString(R.string.array_item_auto_lock_restart_1_hour_value))) {
                minutes = 60;
            } else if (restartValue.equals(getString(R.string.array_item_auto_lock_restart_3_hour_value))) {
                minutes = 180;
            } else if (restartValue.equals(getString(R.string.array_item_auto_lock_restart_set_time_value))) {
                try {
                    // For the set-time option the minutes come from an int extra, 0 when absent.
                    // An extra stored with another type is caught and also gives 0.
                    minutes = intent.getIntExtra(getString(R.string.pref_key_auto_lock_restart_set_time), 0);
                } catch (Exception ex) {
                    minutes = 0;
                }
            } else {
                // An unrecognised option gives 0 minutes, so the alarm fires at once.
                minutes = 0;
            }
            // Worked example: the 15-minute option gives 15 * 60000 = 900000 ms, so the alarm is
            // 15 minutes from now. The product is computed in int, so it stays exact up to 35791
            // minutes.
            long triggerTime = System.currentTimeMillis() + minutes * 60000;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // setAndAllowWhileIdle lets the restart fire in Doze on API 23+. RTC_WAKEUP is a
                // wall-clock time that wakes the device.
                alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent);
            }
            // Lets cancelAutoLockRestart know there is an alarm to cancel.
            autoLockRestartScheduled = true;
        }
    }

    /**
     * Rebuilds the connection-based locks from the intent: mobile data, incoming calls, Wi-Fi
     * state, Bluetooth state and, on Android O and later, new-app auto lock. The old listeners are
     * detached first, while the flags still hold their old values. It ends by replacing the shared
     * recent-app detector so the running monitor sees the current recent-apps setting.
     */
    public void setupConnectionLocks(Intent intent) {
        unregisterConnectionLocks();
        mobileDataLock = intent.getBooleanExtra(getString(R.string.pref_key_enable_lock_3g), false);
        if (mobileDataLock) {
            // Mobile data is switched off through the reflective call. The phone-state listener
            // then watches data connection changes while the lock is active.
            setMobileDataEnabled(this, false);
            mobileDataListener = new PhoneStateMonitor(this);
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            // Listening with LISTEN_NONE clears earlier events for this listener before it
            // subscribes to data-connection state changes.
            telephonyManager.listen(mobileDataListener, PhoneStateListener.LISTEN_NONE);
            telephonyManager.listen(mobileDataListener, PhoneStateListener.LISTEN_DATA_CONNECTION_STATE);
        } else if (intent.getBooleanExtra(getString(R.string.pref_key_is_enable_3g), false)) {
            setMobileDataEnabled(this, true);
            Context applicationContext = getApplicationContext();
            Intent stateIntent = new Intent(applicationContext, ServiceMessageReceiver.class);
            stateIntent.setAction("com.security.protector.action.ACTION_CHANGE_BEFORE_3G_LOCK_STATE");
            stateIntent.putExtra("EXTRA_CHANGE_BEFORE_3G_LOCK_STATE", false);
            applicationContext.sendBroadcast(stateIntent);
        }
        incomingCallsLock = intent.getBooleanExtra(getString(R.string.pref_key_enable_incoming_calls_lock), false);
        if (incomingCallsLock) {
            callStateListener = new IncomingCallLockListener(this);
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
            telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
        wifiLock = intent.getBooleanExtra(getString(R.string.pref_key_wifi_lock), false);
        if (wifiLock) {
            wifiReceiver = new WifiStateReceiver(this);
            // Registered at runtime, so the receiver only hears Wi-Fi state changes while the
            // service is alive and the lock is on.
            registerReceiver(wifiReceiver, new IntentFilter("android.net.wifi.WIFI_STATE_CHANGED"));
        }
        bluetoothLock = intent.getBooleanExtra(getString(R.string.pref_key_bluetooth_lock), false);
        if (bluetoothLock) {
            bluetoothReceiver = new BluetoothStateReceiver(this);
            registerReceiver(bluetoothReceiver, new IntentFilter("android.bluetooth.adapter.action.STATE_CHANGED"));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && intent.getBooleanExtra(getString(R.string.pref_key_new_app_auto_lock), false)) {
            packageAddedReceiver = new PackageAddedReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.intent.action.PACKAGE_ADDED");
            intentFilter.addAction("android.intent.action.PACKAGE_INSTALL");
            // Package broadcasts carry a package: URI, so without this data scheme the filter
            // would match none of them.
            intentFilter.addDataScheme("package");
            registerReceiver(packageAddedReceiver, intentFilter);
        }
        // Clearing the singleton forces getInstance to build a new detector. Without it the
        // detector would keep the detection mode chosen from the earlier recent-apps flag.
        RecentAppDetector.instance = null;
        recentAppDetector = RecentAppDetector.getInstance(this, intent.getBooleanExtra(getString(R.string.pref_key_system_lock_recent_apps), false));
        if (lockMonitor != null) {
            // A monitor that is already running is switched to the new detector in place rather
            // than restarted.
            lockMonitor.settings = recentAppDetector;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        if (LockScreenController.sharedFlag) {
            LockScreenController centerCarousel = LockScreenController.getInstance();
            if (centerCarousel == null) {
                // Throwing null raises a NullPointerException, so a shown flag without a
                // controller instance crashes here instead of continuing.
                throw null;
            }
            if (LockScreenController.sharedFlag) {
                if (centerCarousel.isFakeLock) {
                    centerCarousel.showFakeLock();
                } else {
                    centerCarousel.showView(centerCarousel.getLockType(), true);
                }
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                WindowManager windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
                Point point = new Point();
                windowManager.getDefaultDisplay().getRealSize(point);
                int screenWidth = point.x;
                int screenHeight = point.y;
                // Portrait uses the exact real screen size. Landscape falls back to MATCH_PARENT
                // in both directions.
                if (screenWidth < screenHeight) {
                    LockScreenController.windowParams.width = screenWidth;
                    LockScreenController.windowParams.height = screenHeight;
                    // An accessibility overlay's height excludes the navigation bar so the bar
                    // is not covered.
                    if (LockScreenController.windowParams.type == WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY) {
                        LockScreenController.windowParams.height = screenHeight - ViewUtils.getNavigationBarHeight(this);
                    }
                } else {
                    LockScreenController.windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                    LockScreenController.windowParams.height = WindowManager.LayoutParams.MATCH_PARENT;
                }
                try {
                    // A failure here, for example when the root view is not attached to the window
                    // manager, is ignored, and the old layout stays.
                    windowManager.updateViewLayout(LockScreenController.getInstance().rootView, LockScreenController.windowParams);
                } catch (Exception ex) {
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ((JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE)).cancelAll();
        }
        removeOverlay();
        if (settings != null) {
            settings.clearAll();
        }
        try {
            // Each unregister is wrapped because a service stopped after a null start intent never
            // registered these receivers, and unregisterReceiver throws for an unknown receiver.
            unregisterReceiver(lockCommandReceiver);
        } catch (Exception ex) {
        }
        try {
            unregisterReceiver(screenStateReceiver);
        } catch (Exception ex) {
        }
        try {
            unregisterReceiver(statusBarReceiver);
        } catch (Exception ex) {
        }
        stopLockMonitor();
        stopNotification();
        unregisterConnectionLocks();
        stopUnlockListeners();
        clearSmartLock();
        cancelAutoLockRestart();
        if (keyguardLock != null) {
            // Gives back the system keyguard that the boot entire-lock path disabled, so the
            // device lock works again after the service ends.
            keyguardLock.reenableKeyguard();
            keyguardLock = null;
        }
        // Drops the pending 30-minute refresh so it cannot run against a destroyed service.
        handler.removeCallbacks(refreshRunnable);
        Context applicationContext = getApplicationContext();
        Intent endIntent = new Intent(applicationContext, ServiceMessageReceiver.class);
        endIntent.setAction("com.security.protector.action.ACTION_LOCK_SERVICE_END");
        applicationContext.sendBroadcast(endIntent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            serviceIntent = intent;
            launcherPackage = ViewUtils.getLauncherPackage(this);

            ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

            if (settings != null) {
                // Empties the previous settings' lists before they are replaced, so nothing still
                // holding the old object sees stale packages.
                settings.clearAll();
            }
            settings = new LockSettings(this, intent, null);
            // getInstance returns any detector already built, so the recent-apps flag here only
            // matters on the first start or after setupConnectionLocks clears the singleton.
            recentAppDetector = RecentAppDetector.getInstance(this, intent.getBooleanExtra(getString(R.string.pref_key_system_lock_recent_apps), false));
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.security.protector.action.UNLOCK_PACKAGE");
            intentFilter.addAction("com.security.protector.action.SERVICE_SETTINGS_CHANGE");
            intentFilter.addAction("com.security.protector.action.UNLOCK_ENTIRE_LOCK");
            intentFilter.addAction("com.security.protector.action.UNLOCK_INCOMING_CALL");
            intentFilter.addAction("com.security.protector.action.ACTION_FLAW_DETECTOR_UPDATE");
            intentFilter.addAction("com.security.protector.action.ACTION_SMART_LOCK_TIME_UP");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // Commands are only accepted from this app
                registerReceiver(lockCommandReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(lockCommandReceiver, intentFilter);
            }
            this.lockScreenType = intent.getIntExtra(getString(R.string.pref_key_lock_screen_type), 0);
            this.started = true;
            if (Build.MANUFACTURER.toLowerCase().equals("sony")) {
                this.isSonyDevice = true;
            }
            handler.removeCallbacks(refreshRunnable);
            handler.postDelayed(refreshRunnable, 1800000L);
            this.lockIntent = new Intent();
            loadScreenSettings(intent);
            // Remote "lock everything" mode. The locked list is replaced with every installed
            // application except the packages that answer the HOME intent and this app itself.
            if (intent.getBooleanExtra(getString(R.string.pref_key_is_all_lock_by_remote_lock), false)) {
                LockSettings lockSettings = settings;
                lockSettings.runningPackages.clear();
                ArrayList<String> list = new ArrayList<>();
                PackageManager pkgManage = getPackageManager();
                Intent btnHomeIntent = new Intent("android.intent.action.MAIN", null);
                btnHomeIntent.addCategory("android.intent.category.HOME");
                btnHomeIntent.addCategory("android.intent.category.DEFAULT");
                List<ResolveInfo> resolveinfoList = pkgManage.queryIntentActivities(btnHomeIntent, 0);
                List<ApplicationInfo> installLst = pkgManage.getInstalledApplications(0);
                // Lock every installed app except launchers and this app itself
                for (int i = 0; i < installLst.size(); i++) {
                    ApplicationInfo item = installLst.get(i);
                    boolean notLauncher = true;
                    int launcherIndex = 0;
                    // The inner loop runs over the HOME activities and stops at the first package
                    // match. launcherCount never changes, so the bound is the list size read once.
                    for (int launcherCount = resolveinfoList.size(); launcherIndex < launcherCount; launcherCount = launcherCount) {
                        if (item.packageName.equals(resolveinfoList.get(launcherIndex).activityInfo.packageName)) {
                            notLauncher = false;
                            break;
                        }
                        launcherIndex++;
                    }
                    if (notLauncher && !item.packageName.equals(getPackageName())) {
                        list.add(item.packageName);
                    }
                }
                // Replaces the list object, so nothing holding the earlier list sees these
                // packages.
                lockSettings.runningPackages = list;
            }
            // The order matters here: settings must exist before the monitor starts. Entire-lock
            // settings are loaded before setupLockTime, whose stopUnlockListeners may reload them,
            // and fingerprint settings come before the final updateDeviceQuirks.
            startLockMonitor(intent);
            setupNotification(intent);
            setupConnectionLocks(intent);
            loadEntireLockSettings(intent);
            setupLockTime(intent);
            setupSmartLock(intent);
            scheduleAutoLockRestart(intent);
            loadFingerprintSettings(intent);
            updateDeviceQuirks(intent);
            registerReceiver(statusBarReceiver, new IntentFilter("com.security.protector.action.ACTION_STATUS_BAR_NOTIFICATION"));
            checkPurchase(intent);
            IntentFilter screenIntentFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
            screenIntentFilter.addAction(Intent.ACTION_SCREEN_OFF);
            screenIntentFilter.setPriority(999);
            registerReceiver(screenStateReceiver, screenIntentFilter);
            keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
            if (intent.getBooleanExtra("EXTRA_ENTIRE_LOCK_BOOT", false)) {
                if (keyguardLock != null) {
                    keyguardLock.reenableKeyguard();
                    keyguardLock = null;
                }
                // The tag is a random number below 1000. Any earlier lock is re-enabled and
                // dropped first, so only one KeyguardLock is held at a time.
                keyguardLock = keyguardManager.newKeyguardLock(String.valueOf(new Random().nextInt(1000)));
                keyguardLock.disableKeyguard();
                // where 6 with this app's own package shows the entire lock straight after boot,
                // with the system keyguard disabled.
                lockPackage(6, getPackageName());
            }
            Intent widgetIntent = new Intent(this, ServiceMessageReceiver.class);
            widgetIntent.setAction("com.security.protector.action.ACTION_UPDATE_WIDGET");
            sendBroadcast(widgetIntent);
            // START_STICKY asks the system to recreate the service after it is killed. The later
            // null-intent start is handled by the stopSelf branch below.
            return START_STICKY;
        }
        stopSelf();
        return START_STICKY;
    }

    /**
     * Switches app lock on or off for the configured time window and sets an alarm one second
     * after the next boundary. It then registers the Wi-Fi and Bluetooth unlock listeners, and it
     * does this even when the time lock is off. Any exception inside the time logic, such as a
     * missing or malformed extra, is swallowed, so that part stops at the failing step.
     */
    public void setupLockTime(Intent intent) {
        stopUnlockListeners();
        if (intent.getBooleanExtra(getString(R.string.pref_key_lock_time_enable), false)) {
            long time = 0;
            boolean enableLock = false;
            try {
                if (intent.getBooleanExtra(getString(R.string.pref_key_is_everyday_lock_time), true)) {
                    String start = intent.getStringExtra(getString(R.string.pref_key_lock_time_start));
                    String end = intent.getStringExtra(getString(R.string.pref_key_lock_time_end));
                    // Equal start and end times do nothing: the lock state is not changed and no
                    // alarm is set.
                    if (!start.equals(end)) {
                        Calendar startCal = Calendar.getInstance();
                        Calendar endCal = Calendar.getInstance();
                        Calendar nowCal = Calendar.getInstance();
                        // Times are "HH:mm" strings. Characters 0-1 give the hour and 3-4 the
                        // minute, so "09:30" gives 9 and 30.
                        startCal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(start.substring(0, 2)));
                        startCal.set(Calendar.MINUTE, Integer.parseInt(start.substring(3, 5)));
                        startCal.set(Calendar.SECOND, 0);
                        endCal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(end.substring(0, 2)));
                        endCal.set(Calendar.MINUTE, Integer.parseInt(end.substring(3, 5)));
                        endCal.set(Calendar.SECOND, 0);
                        time = startCal.getTimeInMillis();
                        long endTime = endCal.getTimeInMillis();
                        long nowTime = nowCal.getTimeInMillis();

                        // start < end is a same-day window. Worked example for 09:00-17:00: at
                        // 12:00 the lock goes on with an alarm at 17:00:01. At 18:00 the start
                        // moves to tomorrow 09:00 with the lock off. At 08:00 the lock is off with
                        // an alarm at 09:00:01 today.
                        if (time - endTime < 0) {
                            if (nowTime >= time && nowTime < endTime) {
                                time = endTime;
                                enableLock = true;
                            } else {
                                if (nowTime >= time) {
                                    startCal.add(Calendar.DAY_OF_MONTH, 1);
                                    time = startCal.getTimeInMillis();
                                }
                            }
                        } else if (nowTime >= time || nowTime < endTime) {
                            if (nowTime > endTime) {
                                endCal.add(Calendar.DAY_OF_MONTH, 1);
                                time = endCal.getTimeInMillis();
                            } else {
                                time = endTime;
                            }
                            enableLock = true;
                        }
                        setAppLockEnabled(enableLock, false);
                        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                        // The extra second places the alarm after the boundary, so a re-evaluation
                        // when it fires finds the new side of the window.
                        long triggerTime = time + 1000;
                        Intent lockTimeReceiver = new Intent(this, LockTimeReceiver.class);
                        // Request code 0 with the same receiver intent, so a new alarm replaces
                        // any earlier lock-time alarm instead of adding one.
                        alarmManager.set(AlarmManager.RTC_WAKEUP, triggerTime, PendingIntent.getBroadcast(this, 0, lockTimeReceiver, 0));
                    }
                } else {
                    // Per-day mode. The setting is a comma-separated list of
                    // "flag;startMinutes;endMinutes" entries. Worked example: "t;540;1020" is an
                    // enabled range from 09:00 to 17:00, and any flag other than "t" means
                    // disabled.
                    String settingStr = intent.getStringExtra(getString(R.string.pref_key_day_lock_time));
                    List<TimeRange> timeRangeList = new ArrayList<>();
                    StringTokenizer dayTokenizer = new StringTokenizer(settingStr, ",");
                    while (dayTokenizer.hasMoreElements()) {
                        StringTokenizer fieldTokenizer = new StringTokenizer(dayTokenizer.nextToken(), ";");
                        TimeRange timeRange = new TimeRange();
                        int index = 0;
                        while (fieldTokenizer.hasMoreElements()) {
                            String value = fieldTokenizer.nextToken();
                            if (index == 0) {
                                timeRange.enabled = value.equals("t");
                            } else if (index == 1) {
                                timeRange.startMinutes = Integer.parseInt(value);
                            } else if (index == 2) {
                                timeRange.endMinutes = Integer.parseInt(value);
                            }
                            index++;
                        }
                        timeRangeList.add(timeRange);
                    }
                    Calendar startCal = Calendar.getInstance();
                    Calendar endCal = Calendar.getInstance();
                    Calendar nowCal = Calendar.getInstance();
                    // Day list starts with Monday
                    int dayIndex;
                    // Maps Calendar's Sunday-first numbering onto the Monday-first list, so Sunday
                    // is index 6.
                    switch (nowCal.get(Calendar.DAY_OF_WEEK)) {
                        case Calendar.SUNDAY:
                            dayIndex = 6;
                            break;
                        case Calendar.MONDAY:
                            dayIndex = 0;
                            break;
                        case Calendar.TUESDAY:
                            dayIndex = 1;
                            break;
                        case Calendar.WEDNESDAY:
                            dayIndex = 2;
                            break;
                        case Calendar.THURSDAY:
                            dayIndex = 3;
                            break;
                        case Calendar.FRIDAY:
                            dayIndex = 4;
                            break;
                        case Calendar.SATURDAY:
                            dayIndex = 5;
                            break;
                        default:
                            dayIndex = -1;
                            break;
                    }
                    // A list with fewer entries than the current day's index throws here. That
                    // exception is swallowed below, so neither the lock state nor the alarm is
                    // changed.
                    TimeRange timeRange = timeRangeList.get(dayIndex);
                    startCal.set(Calendar.HOUR_OF_DAY, timeRange.startMinutes / 60);
                    startCal.set(Calendar.MINUTE, timeRange.startMinutes % 60);
                    startCal.set(Calendar.SECOND, 0);
                    endCal.set(Calendar.HOUR_OF_DAY, timeRange.endMinutes / 60);
                    endCal.set(Calendar.MINUTE, timeRange.endMinutes % 60);
                    endCal.set(Calendar.SECOND, 0);
                    boolean openLock = settings.appLockEnabled;
                    // Before today's enabled window: the lock goes off until the start time. A 0-0
                    // range is excluded here because it stands for a whole day.
                    if (startCal.after(nowCal) && timeRange.enabled && !(timeRange.startMinutes == 0 && timeRange.endMinutes == 0)) {
                        enableLock = false;
                        time = startCal.getTimeInMillis();
                    } else if (!endCal.after(nowCal) || !timeRange.enabled || (timeRange.startMinutes == 0 && timeRange.endMinutes == 0)) {
                        enableLock = timeRange.enabled && timeRange.startMinutes == 0 && timeRange.endMinutes == 0;
                        Calendar nextStart = Calendar.getInstance();
                        int daysAhead = 1;
                        // Looks 1 to 7 days ahead, 7 being the same weekday next week. Worked
                        // example: on Friday with only Monday enabled, daysAhead stops at 3. With
                        // no day enabled it reaches 8 and becomes -1.
                        while (!timeRangeList.get((dayIndex + daysAhead) % 7).enabled) {
                            daysAhead++;
                            if (daysAhead >= 8) {
                                daysAhead = -1;
                                break;
                            }
                        }
                        if (daysAhead != -1) {
                            TimeRange nextRange = timeRangeList.get((dayIndex + daysAhead) % 7);
                            nextStart.add(Calendar.DAY_OF_MONTH, daysAhead);
                            nextStart.set(Calendar.HOUR_OF_DAY, nextRange.startMinutes / 60);
                            nextStart.set(Calendar.MINUTE, nextRange.startMinutes % 60);
                            nextStart.set(Calendar.SECOND, 0);
                            time = nextStart.getTimeInMillis();
                        } else {
                            // No enabled day at all: time 0 means no alarm is set below.
                            time = 0L;
                        }
                    } else {
                        // Inside today's window: the lock is on until the end time. Worked
                        // example: Wednesday 10:00 with "t;540;1020" gives an alarm at 17:00:01.
                        enableLock = true;
                        time = endCal.getTimeInMillis();
                    }
                    setAppLockEnabled(enableLock, false);
                    if (time != 0) {
                        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                        long triggerTime = time + 1000;
                        Intent lockTimeReceiver = new Intent(this, LockTimeReceiver.class);
                        alarmManager.set(AlarmManager.RTC_WAKEUP, triggerTime, PendingIntent.getBroadcast(this, 0, lockTimeReceiver, 0));
                    }
                }
            } catch (Exception e) {
            }
        }
        unlockWifiEnabled = intent.getBooleanExtra(getString(R.string.pref_key_enable_unlock_wifi), false);
        // The SSID list is parsed once here. The receiver later compares the connected network
        // against it.
        if (unlockWifiEnabled) {
            unlockWifiNames = ViewUtils.parseDeviceNames(intent.getStringExtra(getString(R.string.pref_key_unlock_wifi_name)));
            unlockWifiReceiver = new NetworkChangeReceiver(this);
            IntentFilter unlockWifiIntentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            unlockWifiIntentFilter.setPriority(999);
            // The filter is copied, and the copy keeps the 999 priority set above.
            registerReceiver(unlockWifiReceiver, new IntentFilter(unlockWifiIntentFilter));
        }
        unlockBluetoothEnabled = intent.getBooleanExtra(getString(R.string.pref_key_enable_unlock_bluetooth), false);
        if (unlockBluetoothEnabled) {
            // A new empty set on each setup, so devices seen under an earlier registration do not
            // count as connected.
            connectedBluetoothDevices = new HashSet<>();
            bluetoothNames = ViewUtils.parseDeviceNames(intent.getStringExtra(getString(R.string.pref_key_unlock_bluetooth_name)));
            unlockBluetoothReceiver = new UnlockBluetoothReceiver(this);
            IntentFilter unlockBluetoothIntentFilter = new IntentFilter(BluetoothDevice.ACTION_ACL_CONNECTED);
            unlockBluetoothIntentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
            unlockBluetoothIntentFilter.setPriority(999);
            registerReceiver(unlockBluetoothReceiver, unlockBluetoothIntentFilter);
        }
    }

    /**
     * Reads the entire-lock and notification-bar options. When entire lock applies the lock
     * conditions and any time, Wi-Fi or Bluetooth unlock rule is on, entire lock instead follows
     * the current app-lock state. settings must already exist, which the order in onStartCommand
     * ensures.
     */
    public void loadEntireLockSettings(Intent intent) {
        entireLock = intent.getBooleanExtra(getString(R.string.pref_key_enable_entire_lock), false);
        noticeBar = intent.getBooleanExtra(getString(R.string.pref_key_home_lock_notification_bar_lock), true);
        homeLockConv = intent.getBooleanExtra(getString(R.string.pref_key_home_lock_apply_lock_conv), false);
        if (entireLock && homeLockConv) {
            boolean lockTimeEnable = intent.getBooleanExtra(getString(R.string.pref_key_lock_time_enable), false);
            boolean unlockWifiEnable = intent.getBooleanExtra(getString(R.string.pref_key_enable_unlock_wifi), false);
            boolean unlockBluetoothEnable = intent.getBooleanExtra(getString(R.string.pref_key_enable_unlock_bluetooth), false);
            if (lockTimeEnable || unlockWifiEnable || unlockBluetoothEnable) {
                entireLock = settings.appLockEnabled;
            }
        }
    }

    /**
     * Unregisters the unlock listeners and clears their connected flags. Entire lock is loaded
     * from the settings again, since an unlock trigger may have switched it off.
     */
    public final void stopUnlockListeners() {
        if (unlockWifiEnabled) {
            unlockWifiActive = false;
            try {
                if (unlockWifiReceiver != null) {
                    unregisterReceiver(unlockWifiReceiver);
                    unlockWifiReceiver = null;
                }
                // The network callback is not created in this class, but if one is registered it
                // is torn down together with the broadcast receiver.
                if (networkCallback != null) {
                    ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).unregisterNetworkCallback(networkCallback);
                    networkCallback = null;
                }
            } catch (Exception e) {
            }
        }
        if (unlockBluetoothEnabled) {
            bluetoothConnected = false;
            try {
                if (unlockBluetoothReceiver != null) {
                    unregisterReceiver(unlockBluetoothReceiver);
                    unlockBluetoothReceiver = null;
                }
            } catch (Exception e) {
            }
        }
        if (serviceIntent != null && serviceIntent.getBooleanExtra(getString(R.string.pref_key_enable_entire_lock), false)) {
            loadEntireLockSettings(serviceIntent);
        }
    }

    /**
     * The PendingIntent is rebuilt with the same request code and receiver class as in
     * scheduleAutoLockRestart. PendingIntents match on those, so this cancels the alarm set there.
     */
    public final void cancelAutoLockRestart() {
        if (autoLockRestartScheduled) {
            ((AlarmManager) getSystemService(Context.ALARM_SERVICE)).cancel(PendingIntent.getBroadcast(this, 0, new Intent(this, AutoLockRestartReceiver.class), 0));
            autoLockRestartScheduled = false;
        }
    }

    /**
     * Reaches into ConnectivityManager's private mService binder and calls its
     * setMobileDataEnabled(boolean) by reflection. On a system without that field or method, or
     * one that refuses the call, the Throwable is swallowed and the data state is left as it was.
     */
    public void setMobileDataEnabled(Context context, boolean enable) {
        try {
            ConnectivityManager conman = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);
            Field iConnectivityManagerField = Class.forName(conman.getClass().getName()).getDeclaredField("mService");
            iConnectivityManagerField.setAccessible(true);
            Object iConnectivityManager = iConnectivityManagerField.get(conman);
            Method method = Class.forName(iConnectivityManager.getClass().getName()).getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);
            method.setAccessible(true);
            method.invoke(iConnectivityManager, enable);
        } catch (Throwable e) {
        }
    }

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(AdHelper.wrapContext(newBase));
    }

    /**
     * Recomputes the workaround flag from scratch: any one matching device or setting condition
     * turns it on. It reads fingerprintEnabled and fingerprintSamsungApi, so those must be loaded
     * first, as loadFingerprintSettings does before calling it.
     */
    public void updateDeviceQuirks(Intent intent) {
        needsWorkaround = false;
        // Xiaomi models whose name contains "Mi A" are left out of the Xiaomi case.
        if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi") && !Build.MODEL.contains("Mi A")) {
            needsWorkaround = true;
        }
        if (Build.MANUFACTURER.equalsIgnoreCase("HUAWEI")) {
            needsWorkaround = true;
        }
        if (fingerprintEnabled && !fingerprintSamsungApi && (Build.MODEL.contains("SM-N960") || Build.MODEL.contains("SM-N950")) && Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            needsWorkaround = true;
        }
        if (fingerprintEnabled && !fingerprintSamsungApi && Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            needsWorkaround = true;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && intent.getBooleanExtra(getString(R.string.pref_key_lock_screen_full_screen), false)) {
            needsWorkaround = true;
        }
        if (Build.MANUFACTURER.toLowerCase().equals("samsung") && Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
            needsWorkaround = true;
        }
    }

    /**
     * Returns the first enabled rule of the given type whose deviceName equals the argument. The
     * result is null when no rules are loaded or none match. The comparison is case-sensitive.
     */
    public SmartLockRule findSmartLockRule(int type, String packageName) {
        if (smartLockRules == null) {
            return null;
        }
        for (SmartLockRule rule : smartLockRules) {
            if (rule.type == type && rule.enabled && rule.deviceName.equals(packageName)) {
                return rule;
            }
        }
        return null;
    }

    /**
     * Looks up a public setForeground(boolean), inherited ones included, and calls it when it
     * exists. When the platform has no such method, the lookup fails and the call does nothing.
     */
    public final void setForegroundCompat(boolean foreground) {
        Method method = null;
        try {
            method = this.getClass().getMethod("setForeground", new Class<?>[]{Boolean.TYPE});
        } catch (NoSuchMethodException e) {
            method = null;
        }
        if (method != null) {
            try {
                method.invoke(this, foreground);
            } catch (IllegalAccessException ex) {
            } catch (InvocationTargetException ex) {
            }
        }
    }

    /**
     * Rule types as this class uses them: 0 is the time rule scheduled by scheduleSmartLockAlarm,
     * 1 registers the connectivity receiver and 2 the Bluetooth receiver. Only enabled rules
     * count.
     */
    public final boolean hasSmartLockRule(int type) {
        if (smartLockRules == null) {
            return false;
        }
        for (SmartLockRule smartLockRule : smartLockRules) {
            if (smartLockRule.type == type && smartLockRule.enabled) {
                return true;
            }
        }
        return false;
    }

    public final void stopForegroundCompat() {
        // Passing true also removes the notification posted with startForeground.
        stopForeground(true);
        setForegroundCompat(false);
    }

    /**
     * lockView's tag holds a Boolean that is true while the view is attached. The view is removed
     * only then and marked false, so a second call does nothing. The tag must therefore be a
     * Boolean whenever lockView is set.
     */
    public void removeOverlay() {
        if (windowManager != null && lockView != null && ((Boolean) lockView.getTag()).booleanValue()) {
            windowManager.removeView(lockView);
            lockView.setTag(Boolean.valueOf(false));
        }
    }

    public void loadScreenSettings(Intent intent) {
        boolean fromSystem = intent.getBooleanExtra(getString(R.string.pref_key_screen_timeout_depending_on_system), true);
        int screenOnTime = intent.getIntExtra(getString(R.string.pref_key_screen_on_time), 30000);
        Build.MODEL.startsWith("LG");
        int rotationType = intent.getIntExtra(getString(R.string.pref_key_screen_rotation_type), 1);
    }

    @Override
    public void onCreate() {
        // On Lollipop and later, every job of this app is cancelled and job 1 is scheduled again
        // to run periodically, so repeated creation never leaves duplicate jobs.
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            JobScheduler jobScheduler = (JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE);
            jobScheduler.cancelAll();
            try {
                // The period is 600000 ms (10 minutes). From Android N the system raises periods
                // below 15 minutes to 15. A persisted job needs the boot-completed permission, and
                // without it the IllegalArgumentException is caught and no job is scheduled.
                jobScheduler.schedule(new JobInfo.Builder(1, new ComponentName(this, JobSchedulerService.class))
                        .setPeriodic(600000L).setPersisted(true).build());
            } catch (IllegalArgumentException ex) {
            }
        }
        // Compares simple class names, so the flag is true only when the running instance is the
        // SAPServiceRemote class.
        isRemoteLock = getClass().getSimpleName().equals(SAPServiceRemote.class.getSimpleName());
        ViewUtils.initialize(this);
        try {
            // The statistics service is only started while the device clock is before a fixed
            // cutoff. A parse failure skips it.
            if (System.currentTimeMillis() < new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse("2017-12-31").getTime()) {
                startService(new Intent(this, SendingStatisticsService.class));
            }
        } catch (ParseException ex) {
        }
    }

    /**
     * Stores the new state and rebuilds the monitor and the notification from serviceIntent, so
     * the icon matches the state. fromLock false means the change came from a setting: it is
     * broadcast, entire lock may follow it, and switching off cancels the restart alarm. fromLock
     * true with the lock now off schedules the restart alarm instead.
     */
    public void setAppLockEnabled(boolean enabled, boolean fromLock) {
        settings.appLockEnabled = enabled;
        startLockMonitor(serviceIntent);
        setupNotification(serviceIntent);
        if (!fromLock) {
            Intent intent = new Intent(getApplicationContext(), ServiceMessageReceiver.class);
            intent.setAction("com.security.protector.action.ACTION_CHANGE_APP_LOCK_ENABLE");
            intent.putExtra("EXTRA_CHANGE_APP_LOCK_ENABLE", enabled);
            getApplicationContext().sendBroadcast(intent);
            // Only when entire lock is switched on in the settings and set to follow the lock
            // conditions. Otherwise entireLock keeps its value.
            if (serviceIntent.getBooleanExtra(getString(R.string.pref_key_enable_entire_lock), false) && homeLockConv) {
                entireLock = enabled;
            }
            if (!enabled) {
                cancelAutoLockRestart();
            }
        } else if (!settings.appLockEnabled) {
            scheduleAutoLockRestart(serviceIntent);
        }
        // The widget update is sent for both callers so the widget shows the new state.
        Intent intent = new Intent(this, ServiceMessageReceiver.class);
        intent.setAction("com.security.protector.action.ACTION_UPDATE_WIDGET");
        sendBroadcast(intent);
    }

    /**
     * Replaces any running detector. A detector is needed when app lock is on or when per-app
     * screen settings exist, since those also depend on knowing the foreground app.
     */
    public void startLockMonitor(Intent intent) {
        stopLockMonitor();
        if (settings.appLockEnabled || (settings.getScreenSettingCount() > 0)) {
            lockMonitorStarted = true;
        }
        if (lockMonitorStarted) {
            // The pref picks the detector: ActivityMonitor when set, AccessibilityAppDetector
            // otherwise. Both report through monitorCallback and use the shared recentAppDetector.
            if (intent.getBooleanExtra(getString(R.string.pref_key_logcat_method), false)) {
                lockMonitor = new ActivityMonitor(this, handler, monitorCallback, recentAppDetector);
            } else {
                lockMonitor = new AccessibilityAppDetector(this, handler, monitorCallback, recentAppDetector);
            }
            lockMonitor.start();
            // The screen-control receiver is registered only together with a running detector, and
            // stopLockMonitor unregisters it.
            if (settings.getScreenSettingCount() > 0) {
                screenControlReceiver = new NotificationCancelReceiver(this);
                registerReceiver(screenControlReceiver, new IntentFilter("com.security.protector.action.ACTION_SCREEN_CONTROL_NOTIFICATION"));
            }
        }
    }

    public final void stopLockMonitor() {
        // Stops and then destroys the detector. The field itself is kept, so the next
        // startLockMonitor simply replaces it.
        if (lockMonitorStarted && lockMonitor != null) {
            lockMonitor.stop();
            lockMonitor.destroy();
            if (screenControlReceiver != null) {
                unregisterReceiver(screenControlReceiver);
                screenControlReceiver = null;
            }
        }
    }

    /**
     * Rebuilds the notification helper from the intent each time. With the notification on, the
     * service goes to the foreground under id 1220, and the icon shows whether app lock is on.
     * With it off, any earlier notification is removed. Before Android N_MR1 a temporary service
     * is also started, and ForegroundStarter waits for its completion broadcast.
     */
    public void setupNotification(Intent intent) {
        // Stops any temporary service from an earlier call before deciding again.
        stopService(new Intent(getApplicationContext(), SAPServiceTemp.class));
        notificationHelper = new NotificationHelper(this, intent, null);
        boolean wasEnabled = notificationEnabled;
        notificationEnabled = intent.getBooleanExtra(getString(R.string.pref_key_notification_enable), false);
        if (notificationEnabled) {
            // Any earlier foreground notification is removed first, so the new icon and priority
            // replace it.
            stopNotification();
            Notification notification = NotificationHelper.buildNotification(this, settings.appLockEnabled ? notificationHelper.activeIcon : notificationHelper.inactiveIcon, getString(R.string.app_name), getString(R.string.notification_content_text), notificationHelper.priority);
            // The id stays fixed, so each call updates the same notification slot.
            startForeground(1220, notification);
            setForegroundCompat(true);
            notificationShown = true;
            notificationHelper.notification = notification;
            return;
        }
        if (wasEnabled) {
            stopNotification();
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            registerReceiver(new ForegroundStarter(this), new IntentFilter("com.security.protector.ACTION_TEMP_SERVICE_COMPLETE"));
            startService(new Intent(this, SAPServiceTemp.class));
        }
    }

    /**
     * Clears notificationShown, which showLock reads when it decides on the foreground extra.
     */
    public final void stopNotification() {
        stopForegroundCompat();
        notificationShown = false;
    }

    /**
     * Detaches whatever the current flags say is active. LISTEN_NONE stops the phone-state
     * callbacks. Unregistering a receiver that is not registered throws, and that exception is
     * ignored, so calling this twice does no harm.
     */
    public final void unregisterConnectionLocks() {
        if (mobileDataLock) {
            ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(mobileDataListener, PhoneStateListener.LISTEN_NONE);
        }
        if (incomingCallsLock) {
            ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(callStateListener, PhoneStateListener.LISTEN_NONE);
        }
        if (wifiLock) {
            try {
                unregisterReceiver(wifiReceiver);
            } catch (Exception ex) {
            }
        }
        if (bluetoothLock) {
            try {
                unregisterReceiver(bluetoothReceiver);
            } catch (Exception ex) {
            }
        }
        if (packageAddedReceiver != null) {
            try {
                unregisterReceiver(packageAddedReceiver);
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Finds the earliest upcoming moment over every enabled time rule (type 0) and each of its
     * marked weekdays, then sets one alarm for it. The alarm carries that rule's lockStatus. Any
     * earlier smart-lock alarm is cancelled first.
     */
    public void scheduleSmartLockAlarm() {
        if (smartLockRules != null) {
            cancelSmartLockAlarm();
            SmartLockRule lockRule = null;
            Calendar now = Calendar.getInstance();
            now.set(Calendar.SECOND, 0);
            now.set(Calendar.MILLISECOND, 0);
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
            long minMillis = 0;

            // Find the nearest upcoming time rule over all enabled week days
            for (int i = 0; i < smartLockRules.size(); i++) {
                SmartLockRule rule = smartLockRules.get(i);
                if (rule.enabled && rule.type == 0) {
                    // weekDays is a string of '1' and '0' characters. Index 0 is Sunday, because
                    // count + 1 is compared with DAY_OF_WEEK, where SUNDAY is 1.
                    for (int count = 0; count < rule.weekDays.length(); count++) {
                        if (rule.weekDays.charAt(count) == '1') {
                            Calendar target = Calendar.getInstance();
                            target.set(Calendar.HOUR_OF_DAY, rule.getHour());
                            target.set(Calendar.MINUTE, rule.getMinute());
                            target.set(Calendar.SECOND, 0);
                            target.set(Calendar.MILLISECOND, 0);
                            // Worked example: on Wednesday (4) at 10:00, a Monday rule (count 1)
                            // at 08:00 gives 2 - 4 = -2, plus 7 = 5, so next Monday 08:00. The
                            // same weekday at a time already past also moves a week ahead.
                            int dayDiff = (count + 1) - now.get(Calendar.DAY_OF_WEEK);
                            if (dayDiff < 0 || (dayDiff == 0 && target.compareTo(now) <= 0)) {
                                dayDiff += 7;
                            }
                            target.add(Calendar.DAY_OF_MONTH, dayDiff);
                            // minMillis 0 means nothing found yet. After that, only a strictly
                            // earlier time replaces the chosen rule, so the first rule found wins
                            // ties.
                            if (minMillis == 0 || target.getTimeInMillis() < minMillis) {
                                minMillis = target.getTimeInMillis();
                                lockRule = rule;
                            }
                        }
                    }
                }
            }
            if (lockRule != null) {
                Intent timeIntent = new Intent(this, SmartLockTimeReceiver.class);
                timeIntent.putExtra("EXTRA_SMART_LOCK_TIME_LOCK_STATUS", lockRule.lockStatus);
                // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent, so the
                // alarm carries this rule's lock status.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, timeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, minMillis, pendingIntent);
                    return;
                }
                alarmManager.set(AlarmManager.RTC_WAKEUP, minMillis, pendingIntent);
            }
        }
    }

    /**
     * Any purchase info other than the two accepted values marks the user unpaid; none stored yet
     * counts as "", as in AdConfig2. The flag is only ever set here, never cleared.
     */
    public void checkPurchase(Intent intent) {
        String purchaseInfo = intent.getStringExtra(getString(R.string.pref_key_purchase_info));
        if (purchaseInfo != null && !(purchaseInfo.equals("") || purchaseInfo.equals("paid"))) {
            unpaid = true;
        }
    }

    public final void cancelSmartLockAlarm() {
        ((AlarmManager) getSystemService(ALARM_SERVICE)).cancel(PendingIntent.getBroadcast(this, 0, new Intent(this, SmartLockTimeReceiver.class), 0));
    }

    /**
     * Cancels the smart-lock alarm, unregisters both smart receivers and empties the rule list.
     * The list object itself is kept, so hasSmartLockRule and findSmartLockRule return nothing
     * until setupSmartLock loads new rules.
     */
    public final void clearSmartLock() {
        cancelSmartLockAlarm();
        try {
            if (smartWifiReceiver != null) {
                unregisterReceiver(smartWifiReceiver);
                smartWifiReceiver = null;
            }
        } catch (Exception ex) {
        }
        try {
            if (smartBluetoothReceiver != null) {
                unregisterReceiver(smartBluetoothReceiver);
                smartBluetoothReceiver = null;
            }
        } catch (Exception ex) {
        }
        if (smartLockRules != null) {
            smartLockRules.clear();
        }
    }

    /**
     * Parses the stored smart-lock list, schedules the time rules and registers a connectivity
     * receiver for Wi-Fi rules (type 1) and an ACL receiver for Bluetooth rules (type 2). Any
     * earlier registration is cleared first.
     */
    public void setupSmartLock(Intent intent) {
        clearSmartLock();
        String smartLockData = intent.getStringExtra(getString(R.string.pref_key_smart_lock_list));

        if (smartLockData == "") {
            return;
        }
        smartLockRules = SmartLockMainActivity.parseSmartLockList(smartLockData);
        scheduleSmartLockAlarm();
        if (hasSmartLockRule(1)) {
            smartWifiReceiver = new ConnectivityChangeReceiver(this);
            IntentFilter smartWifiInfo = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            smartWifiInfo.setPriority(999);
            registerReceiver(smartWifiReceiver, new IntentFilter(smartWifiInfo));
        }
        if (hasSmartLockRule(2)) {
            smartBluetoothReceiver = new BluetoothConnectionReceiver(this);
            IntentFilter smartBluetoothInfo = new IntentFilter(BluetoothDevice.ACTION_ACL_CONNECTED);
            smartBluetoothInfo.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
            smartBluetoothInfo.setPriority(999);
            registerReceiver(smartBluetoothReceiver, smartBluetoothInfo);
        }
    }

    public void loadFingerprintSettings(Intent intent) {
        // Either the fingerprint option or the biometric option switches fingerprint handling on.
        fingerprintEnabled = intent.getBooleanExtra(getString(R.string.pref_key_fingerprint_enable), false) || intent.getBooleanExtra(getString(R.string.pref_key_biometric_enable), false);
        fingerprintSamsungApi = intent.getBooleanExtra(getString(R.string.pref_key_fingerprint_samsung_api), false);
        updateDeviceQuirks(intent);
    }

    /**
     * Holds the lock lists for one service start: locked packages with their password ids and the
     * fake-lock and notification-lock subsets, protected system activities, per-app screen
     * settings, and the packages recorded by addPendingLock with their delayed removal tasks.
     */
    public static class LockSettings {
        public boolean delayPlus;
        public boolean appLockEnabled;
        public List<String> runningPackages;
        public List<String> fakeLockPackages;
        public HashMap<String, Long> passwordIds;
        public List<String> protectedActivities;
        public List<String> notificationLockPackages;
        public List<String> pendingLockPackages;
        public HashMap<String, Runnable> delayedLocks;
        public List<ScreenSetting> screenSettings;
        public int lockDelaySeconds = 0;

        /**
         * The delay settings load first, because they set appLockEnabled. The pending list and the
         * delayed-task map are created empty and are not touched by a later loadRunningPackages.
         */
        public LockSettings(Context context, Intent intent, LockSettings settings) {
            loadDelaySettings(context, intent);
            loadRunningPackages(context, intent);
            loadScreenSettingsFromDb(context);
            this.pendingLockPackages = new ArrayList<>();
            this.delayedLocks = new HashMap<>();
        }

        /**
         * Reads every row of the "screen" table into a new list. A nonzero screen_keepon means
         * keep-on. The cursor and the helper are closed once all rows are read.
         */
        public void loadScreenSettingsFromDb(Context context) {
            int booleanInt;
            screenSettings = new ArrayList<>();
            SQLiteOpenHelper helper = new DatabaseHelper(context);
            Cursor cursor = helper.getReadableDatabase().query(
                    "screen",
                    null, // columns
                    null, // selection
                    null, // selectionArgs
                    null, // groupby
                    null, // having
                    null  // orderby
            );
            while (cursor.moveToNext()) {
                ScreenSetting setting = new ScreenSetting();
                setting.packageName = cursor.getString(cursor
                        .getColumnIndex("package"));
                booleanInt = cursor.getInt(cursor
                        .getColumnIndex("screen_keepon"));
                setting.keepOn = (booleanInt != 0);
                setting.brightness = cursor.getInt(cursor
                        .getColumnIndex("screen_brightness"));
                setting.rotation = cursor.getInt(cursor
                        .getColumnIndex("screen_rotation"));
                screenSettings.add(setting);
            }
            cursor.close();
            helper.close();
        }

        /**
         * Manages packages recorded by addPendingLock as the foreground changes. In the sensitive
         * case with a positive delay, the current app's removal task is cancelled, and every other
         * entry without a task gets one after lockDelaySeconds. With delayPlus set, the sensitive
         * case changes nothing. In any other case, every entry except pkg and activity is removed
         * at once.
         */
        public void updateDelayedLocks(String pkg, String activity, Handler handler, boolean sensitive) {
            int i;
            if (sensitive) {
                if (this.delayPlus) {
                    return;
                }
                if (this.lockDelaySeconds > 0) {
                    Runnable runnable = this.delayedLocks.get(pkg);
                    if (runnable != null || (runnable = this.delayedLocks.get(activity)) != null) {
                        handler.removeCallbacks(runnable);
                        // Removes the key the task was found under: pkg when pkg's entry is this
                        // task, otherwise activity.
                        this.delayedLocks.remove(this.delayedLocks.get(pkg) == runnable ? pkg : activity);
                    }
                    for (i = 0; i < this.pendingLockPackages.size(); i++) {
                        String otherPkg = this.pendingLockPackages.get(i);
                        if (!otherPkg.equals(pkg) && !otherPkg.equals(activity) && this.delayedLocks.get(otherPkg) == null) {
                            Runnable removalTask = new PackageRemovalTask(this, otherPkg);
                            // Worked example: with a delay of 10 s and pending [A, B] while A is
                            // in front, A's task is cancelled and B gets a task due in 10000 ms. B
                            // is then not rescheduled on later calls while its task is pending.
                            handler.postDelayed(removalTask, (long) (this.lockDelaySeconds * 1000));
                            this.delayedLocks.put(otherPkg, removalTask);
                        }
                    }
                    return;
                }
            }
            i = 0;
            while (i < this.pendingLockPackages.size()) {
                if (!this.pendingLockPackages.get(i).equals(pkg) && !this.pendingLockPackages.get(i).equals(activity)) {
                    this.pendingLockPackages.remove(i);
                    // Steps back after a removal because the next element shifts into index i.
                    i--;
                }
                i++;
            }
        }

        /**
         * Replaces the locked, fake-lock, notification-lock and password-id collections, then
         * rebuilds the protected system activities from the intent. Profile 0 reads the "running"
         * table. Any other id reads that profile's rows in "profiles" and looks up each password
         * id in "running".
         */
        public void loadRunningPackages(Context context, Intent intent) {
            runningPackages = new ArrayList<>();
            fakeLockPackages = new ArrayList<>();
            notificationLockPackages = new ArrayList<>();
            passwordIds = new HashMap<>();
            Cursor cursor;

            SQLiteOpenHelper helper = new DatabaseHelper(context);
            long profileId = intent.getLongExtra(
                    context.getString(R.string.pref_key_current_profile),
                    0);
            if (profileId == 0) {
                cursor = helper.getReadableDatabase().query(
                        "running", null, null, null, null, null, null);
                while (cursor.moveToNext()) {
                    String pkg = cursor.getString(cursor
                            .getColumnIndex("package"));
                    runningPackages.add(pkg);
                    passwordIds
                            .put(pkg, cursor.getLong(cursor
                                    .getColumnIndex("password_id")));
                    int booleanInt = cursor
                            .getInt(cursor
                                    .getColumnIndex("fake_lock"));
                    if (booleanInt != 0) {
                        fakeLockPackages.add(pkg);
                    }
                    booleanInt = cursor
                            .getInt(cursor
                                    .getColumnIndex("notification_lock"));
                    if (booleanInt != 0) {
                        notificationLockPackages.add(pkg);
                    }
                }
            } else {
                // The selection is built from a long, so it holds only digits and an optional
                // minus sign.
                String selection = "id=" + profileId;
                cursor = helper.getReadableDatabase().query(
                        "profiles", null, selection, null, null, null, null);
                while (cursor.moveToNext()) {
                    String pkg = cursor.getString(cursor
                            .getColumnIndex("package"));
                    runningPackages.add(pkg);

                    String columns[] = {"password_id"};
                    String selec = "package=?";
                    Cursor passwordCursor = helper
                            .getReadableDatabase().query(
                                    "running", columns, selec, new String[]{String.valueOf(pkg)}, null, null, null);
                    if (passwordCursor.moveToNext()) {
                        passwordIds
                                .put(pkg, passwordCursor
                                        .getLong(passwordCursor
                                                .getColumnIndex("password_id")));
                    } else {
                        // A package of the profile with no "running" row gets -1, the same value
                        // getPasswordId returns for a package missing from the map.
                        passwordIds.put(pkg,
                                (long) -1);
                    }
                    passwordCursor.close();

                    int booleanInt = cursor
                            .getInt(cursor
                                    .getColumnIndex("fake_lock"));
                    if (booleanInt != 0) {
                        fakeLockPackages.add(pkg);
                    }
                }
            }
            cursor.close();
            helper.close();

            protectedActivities = new ArrayList<>();
            // The app-info pages are protected unless the option is switched off, since the
            // default is true.
            if (intent
                    .getBooleanExtra(
                            context.getString(R.string.pref_key_enable_app_info_page_lock),
                            true)) {
                protectedActivities
                        .add("com.android.settings.applications.InstalledAppDetails");
                protectedActivities
                        .add("com.android.settings.applications.InstalledAppDetailsTop");
            }
            // The device-admin activation screen is always protected.
            protectedActivities.add("com.android.settings.DeviceAdminAdd");

            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                protectedActivities.add("com.android.settings.applications.specialaccess.deviceadmin.DeviceAdminAdd");
            }

            if (intent
                    .getBooleanExtra(
                            context.getString(R.string.pref_key_system_lock_recent_apps),
                            false)) {
                // The recents screen is handled per version. From P the recents activities are
                // protected by class. From Lollipop to below P the whole systemui package joins
                // the locked packages instead. Before Lollipop the old recents activity is
                // protected.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    protectedActivities
                            .add("com.android.quickstep.RecentsActivity");
                    protectedActivities
                            .add("com.android.launcher3.quickstep.RecentsActivity");
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    runningPackages
                            .add("com.android.systemui");
                } else {
                    protectedActivities
                            .add("com.android.systemui.recent.RecentsActivity");
                }
            }
            if (intent
                    .getBooleanExtra(
                            context.getString(R.string.pref_key_enable_lock_usb_connection),
                            false)) {
                protectedActivities.add("com.android.systemui.usb.UsbStorageActivity");
                protectedActivities
                        .add("com.android.settings.deviceinfo.UsbModeChooserActivity");
                protectedActivities
                        .add("com.android.settings.Settings$UsbDetailsActivity");
            }
        }

        /**
         * Returns the first setting whose package matches exactly, or null when the settings are
         * not loaded, the name is null or nothing matches.
         */
        public ScreenSetting findScreenSetting(String packageName) {
            if (screenSettings == null || packageName == null) {
                return null;
            }
            for (ScreenSetting setting : screenSettings) {
                if (setting.packageName.equals(packageName)) {
                    return setting;
                }
            }
            return null;
        }

        /**
         * Empties the lists but keeps the objects. passwordIds is not cleared, and the lists must
         * all be non-null, which the constructor ensures.
         */
        public void clearAll() {
            runningPackages.clear();
            fakeLockPackages.clear();
            protectedActivities.clear();
            notificationLockPackages.clear();
            pendingLockPackages.clear();
            delayedLocks.clear();
            screenSettings.clear();
        }

        public void loadDelaySettings(Context context, Intent intent) {
            this.appLockEnabled = intent.getBooleanExtra(context.getString(R.string.pref_key_app_lock_enable), true);
            try {
                // A missing extra passes null to parseInt, which throws NumberFormatException, so
                // both a missing and a non-numeric delay give 0 seconds.
                this.lockDelaySeconds = Integer.parseInt(intent.getStringExtra(context.getString(R.string.pref_key_lock_delay)));
            } catch (NumberFormatException e) {
                this.lockDelaySeconds = 0;
            }
            this.delayPlus = intent.getBooleanExtra(context.getString(R.string.pref_key_lock_delay_plus), false);
        }

        public int getScreenSettingCount() {
            if (screenSettings == null) {
                return 0;
            }
            return screenSettings.size();
        }

        /**
         * Records a package in the pending list. Without delayPlus the package is added only if
         * not already present. With delayPlus it adds every locked package that shares the same
         * password id, and -1 also pulls in the protected activities. No duplicate check is made
         * on that path.
         */
        public void addPendingLock(String packageName) {
            boolean found;

            if (delayPlus) {
                // Unlocking one app also unlocks every app sharing its password
                long passwordId = getPasswordId(packageName);
                String actual;
                for (int count = 0; count < runningPackages.size(); count++) {
                    actual = runningPackages.get(count);
                    // Worked example: A and B both stored with password id 3 means a call for A
                    // adds A and B. A package with no id gives -1 and matches every locked package
                    // that also has none.
                    if (passwordId == getPasswordId(actual)) {
                        pendingLockPackages.add(actual);
                    }
                }
                if (passwordId == -1) {
                    pendingLockPackages.addAll(protectedActivities);
                }
                return;
            }
            found = false;
            for (int i = 0; i < pendingLockPackages.size(); i++) {
                if (pendingLockPackages.get(i).equals(packageName)) {
                    found = true;
                    break;
                }
            }

            if (!found) {
                pendingLockPackages.add(packageName);
            }
        }

        public boolean isPendingLock(String packageName) {
            for (int i = 0; i < pendingLockPackages.size(); i++) {
                if (pendingLockPackages.get(i).equals(packageName)) {
                    return true;
                }
            }
            return false;
        }

        public boolean isRunningPackage(String packageName) {
            for (int i = 0; i < runningPackages.size(); i++) {
                if (runningPackages.get(i).equals(packageName)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * -1 means no stored password id.
         */
        public long getPasswordId(String packageName) {
            Long passwordId = passwordIds.get(packageName);
            if (passwordId == null) {
                return -1;
            }
            return passwordId;
        }

        public boolean isProtectedActivity(String activityName) {
            for (int i = 0; i < protectedActivities.size(); i++) {
                if (protectedActivities.get(i).equals(activityName)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * brightness and rotation start at -1 and keepOn at false. loadScreenSettingsFromDb
         * overwrites all three from each row.
         */
        public static class ScreenSetting {
            public String packageName;
            public boolean keepOn = false;
            public int brightness = -1;
            public int rotation = -1;
        }
    }

    public static class ScheduledLock {
        public String packageName;
        public int startMinute;
        /**
         * Boxed so that null can mean "no end minute", separate from any real value.
         */
        public Integer endMinute = null;
    }

    public static class NotificationHelper {
        public Notification notification;
        public NotificationManager notificationManager;
        public int priority;
        public int activeIcon;
        public int inactiveIcon;

        /**
         * Reads the notification priority from the icon-position option. On Android O and later
         * the channels are created here, before any notification is built. The icon index picks a
         * pair of drawables, one for app lock on and one for off, and index 0 or any unlisted
         * index falls back to the default pair.
         */
        public NotificationHelper(Context context, Intent intent, NotificationHelper helper) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            priority = NotificationHelper.getIconPosition(context
                    , intent.getStringExtra(context.getString(R.string.pref_key_notification_bar_icon_position))
            );
            int iconType = intent.getIntExtra(context.getString(R.string.pref_key_notificationbar_icon_type_index), 0);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationHelper.createChannels(context);
            }
            switch (iconType) {
                case 1:
                    activeIcon = R.drawable.notification_icon_transparency_lock_on;
                    inactiveIcon = R.drawable.notification_icon_transparency_lock_off;
                    break;
                case 2:
                    activeIcon = 2131231126;
                    inactiveIcon = 2131231125;
                    break;
                case 3:
                    activeIcon = R.drawable.notification_icon_holo_lock_on;
                    inactiveIcon = R.drawable.notification_icon_holo_lock_off;
                    break;
                case 4:
                    activeIcon = R.drawable.notification_icon_gray_lock_on;
                    inactiveIcon = R.drawable.notification_icon_transparency_lock_off;
                    break;
                case 5:
                    activeIcon = R.drawable.notification_icon_blue_lock_on;
                    inactiveIcon = R.drawable.notification_icon_transparency_lock_off;
                    break;
                case 6:
                    activeIcon = R.drawable.notification_icon_black_lock_on;
                    inactiveIcon = R.drawable.notification_icon_black_lock_off;
                    break;
                case 7:
                    activeIcon = R.drawable.notification_icon_cartoon_lock_on;
                    inactiveIcon = R.drawable.notification_icon_cartoon_lock_off;
                    break;
                case 8:
                    activeIcon = R.drawable.notification_icon_green_lock_on;
                    inactiveIcon = R.drawable.notification_icon_green_lock_off;
                    break;
                case 9:
                    activeIcon = R.drawable.notification_icon_silver_lock_on;
                    inactiveIcon = R.drawable.notification_icon_silver_lock_off;
                    break;
                case 10:
                    activeIcon = R.drawable.notification_icon_heart_lock_on;
                    inactiveIcon = R.drawable.notification_icon_heart_lock_off;
                    break;
                case 11:
                    activeIcon = R.drawable.notification_icon_ribbon_lock_on;
                    inactiveIcon = R.drawable.notification_icon_ribbon_lock_off;
                    break;
                default:
                    activeIcon = R.drawable.notification_app_lock_on;
                    inactiveIcon = R.drawable.notification_app_lock_off;
                    break;
            }
        }

        /**
         * Maps the icon-position option to a notification priority. Normal gives
         * PRIORITY_DEFAULT, left gives PRIORITY_MAX and hidden gives PRIORITY_MIN. Any other value
         * gives PRIORITY_LOW.
         */
        public static int getIconPosition(Context context, String name) {

            if (name.equals(
                    context.getString(R.string.array_item_notification_bar_icon_position_normal_value))) {
                return Notification.PRIORITY_DEFAULT;
            }
            if (name.equals(
                    context.getString(R.string.array_item_notification_bar_icon_position_left_value))) {
                return Notification.PRIORITY_MAX;
            }
            if (name.equals(
                    context.getString(R.string.array_item_notification_bar_icon_position_hidden_value))) {
                return Notification.PRIORITY_MIN;
            }
            return Notification.PRIORITY_LOW;
        }

        /**
         * Builds the lock-status notification. Tapping it opens NotificationBarSelectJobActivity.
         * The title is only set before Android P.
         */
        public static Notification buildNotification(Context context, int icon, String title, String text, int priority) {
            Notification.Builder builder;
            PendingIntent pending = PendingIntent
                    .getActivity(context, 0,
                            new Intent(context, NotificationBarSelectJobActivity.class),
                            0);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String channel;
                // The hidden position (PRIORITY_MIN) uses channel 1101, created with
                // IMPORTANCE_MIN. Every other priority uses 1001, created with IMPORTANCE_LOW.
                if (priority == Notification.PRIORITY_MIN) {
                    channel = "1101";
                } else {
                    channel = "1001";
                }

                builder = new Notification.Builder(context, channel);
            } else {
                builder = new Notification.Builder(context);
            }
            builder.setContentIntent(pending)
                    .setSmallIcon(icon)
                    .setWhen(System.currentTimeMillis())
                    .setContentText(text);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                builder.setContentTitle(title);
            }
            Notification notification = builder.build();
            // The priority field takes effect before Android O. From O the channel's importance
            // decides how the notification is shown.
            notification.priority = priority;
            return notification;
        }

        /**
         * Deletes the channels "1000" and "1100", then creates "1001" and "1300" at low importance
         * and "1101" at minimum importance, all without sound or badge.
         */
        public static void createChannels(Context context) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.deleteNotificationChannel("1000");
                manager.deleteNotificationChannel("1100");
                NotificationChannel lockChannel = new NotificationChannel("1001", context.getString(R.string.notification_channel_name_lock_status), NotificationManager.IMPORTANCE_LOW);
                lockChannel.setSound(null, null);
                lockChannel.setShowBadge(false);
                manager.createNotificationChannel(lockChannel);
                NotificationChannel minLockChannel = new NotificationChannel("1101", context.getString(R.string.notification_channel_name_lock_status2), NotificationManager.IMPORTANCE_MIN);
                minLockChannel.setSound(null, null);
                minLockChannel.setShowBadge(false);
                manager.createNotificationChannel(minLockChannel);
                NotificationChannel screenChannel = new NotificationChannel("1300", context.getString(R.string.notification_channel_name_screen_control), NotificationManager.IMPORTANCE_LOW);
                screenChannel.setSound(null, null);
                screenChannel.setShowBadge(false);
                manager.createNotificationChannel(screenChannel);
            }
        }

        /**
         * Reads the icon position straight from shared preferences. With no stored value it uses
         * the hidden position, which maps to "1101".
         */
        public static String getChannelId(Context context) {
            String type = PreferenceManager
                    .getDefaultSharedPreferences(context)
                    .getString(
                            context.getString(R.string.pref_key_notification_bar_icon_position),
                            context.getString(R.string.array_item_notification_bar_icon_position_hidden_value)
                    );

            if (getIconPosition(context, type) != Notification.PRIORITY_MIN) {
                return "1001";
            }
            return "1101";
        }
    }

    /**
     * Finds the app in front with one of three methods, chosen once per instance. Mode 2 uses
     * usage stats, 1 the first running process and 0 the top running task. A single shared
     * instance lives in the static field until setupConnectionLocks clears it.
     */
    public static class RecentAppDetector {
        public static RecentAppDetector instance;
        public UsageStatsManager usageStatsManager;
        public String foregroundPackage = "";
        public String foregroundClass = "";
        public ActivityManager activityManager;
        public Context context;
        public int detectionMode;

        /**
         * Mode 2 is chosen when usage access is granted. Without it, it is still chosen on Android
         * 5.1 and later, on 5.0 with lockDepth set, and on Sony, Lenovo or Motorola devices from
         * 5.0. Otherwise API 20 and later get mode 1 and older systems mode 0. Worked example: API
         * 19 without usage access gives mode 0.
         */
        public RecentAppDetector(Context context, boolean lockDepth) {
            this.activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            this.context = context;
            if (!hasUsageStatsPermission()) {
                int sdk = Build.VERSION.SDK_INT;
                if (sdk < Build.VERSION_CODES.LOLLIPOP_MR1 && (sdk < Build.VERSION_CODES.LOLLIPOP || !lockDepth)
                        && (!Build.MANUFACTURER.toLowerCase().equals("sony") || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                        && (!Build.MANUFACTURER.toLowerCase().equals("lenovo") || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                        && (!Build.MANUFACTURER.toLowerCase().equals("motorola") || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)) {
                    this.detectionMode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH ? 1 : 0;
                    return;
                }
            }
            this.detectionMode = 2;
        }

        public static RecentAppDetector getDefault(Context context) {
            return getInstance(context, PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.pref_key_system_lock_recent_apps), false));
        }

        /**
         * The flag only matters when no instance exists yet. Later calls return the existing
         * detector and ignore it.
         */
        public static RecentAppDetector getInstance(Context context, boolean lockSystemApp) {
            if (instance == null) {
                instance = new RecentAppDetector(context, lockSystemApp);
            }
            return instance;
        }

        /**
         * True when the usage-stats app op is allowed. On LG devices other than Nexus models, the
         * answer is instead whether any daily usage stats exist for the last 10 seconds. An
         * exception returns whatever result holds at that point.
         */
        public boolean hasUsageStatsPermission() {
            boolean hasRecentData = false;
            boolean result = false;
            try {
                ApplicationInfo applicationInfo = this.context.getPackageManager().getApplicationInfo(this.context.getPackageName(), 0);
                AppOpsManager appOpsManager = (AppOpsManager) this.context.getSystemService(Context.APP_OPS_SERVICE);
                if (appOpsManager.checkOpNoThrow("android:get_usage_stats", applicationInfo.uid, applicationInfo.packageName) == AppOpsManager.MODE_ALLOWED) {
                    result = true;
                } else {
                    result = false;
                }
                // LG devices may report the permission without delivering any usage data
                if (result && Build.MANUFACTURER.toLowerCase().equals("lge") && !Build.MODEL.toLowerCase().contains("nexus")) {
                    long now = System.currentTimeMillis();
                    List<UsageStats> stats = ((UsageStatsManager) this.context.getSystemService(Context.USAGE_STATS_SERVICE)).queryUsageStats(UsageStatsManager.INTERVAL_DAILY, now - 10000, now);
                    if (stats.size() != 0) {
                        hasRecentData = true;
                    } else {
                        hasRecentData = false;
                    }
                    return hasRecentData;
                }
            } catch (Throwable e) {
            }

            return result;
        }

        /**
         * Returns {package, class}. Each path falls back to the last known values when it finds
         * nothing, so a caller always gets the previous answer rather than an empty one. Paths
         * that learn only the package leave the class from an earlier result. An
         * IndexOutOfBoundsException from an empty list also returns the last values.
         */
        public String[] getForegroundApp() {
            try {
                UsageEvents events;
                String className;
                if (this.detectionMode == 2) {
                    if (this.usageStatsManager == null) {
                        this.usageStatsManager = (UsageStatsManager) this.context.getSystemService(Context.USAGE_STATS_SERVICE);
                    }
                    long now = System.currentTimeMillis();
                    List<UsageStats> statList;
                    // API 23 and later read usage events. API 21 and 22, reached only through mode
                    // 2, take the daily-stats branch below.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                        // Looks back 30 s and ahead 10 s. For example, at now = 100000 ms the
                        // window is 70000..110000 ms. Only the last MOVE_TO_FOREGROUND event in
                        // that window wins.
                        events = this.usageStatsManager.queryEvents(now - 30000, now + 10000);
                        if (events != null) {
                            if (events.hasNextEvent()) {
                                UsageEvents.Event event = null;
                                while (events.hasNextEvent()) {
                                    UsageEvents.Event nextEvent = new UsageEvents.Event();
                                    events.getNextEvent(nextEvent);
                                    if (nextEvent.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                                        event = nextEvent;
                                    }
                                }
                                if (event != null) {
                                    this.foregroundPackage = event.getPackageName();
                                    className = event.getClassName() != null ? event.getClassName() : "";
                                    this.foregroundClass = className;
                                }
                            } else if (!hasUsageStatsPermission()) {
                                // Without usage access fall back to the running processes
                                try {
                                    List<ActivityManager.RunningAppProcessInfo> runningProcesses = this.activityManager.getRunningAppProcesses();
                                    // The first running process is only trusted when more than
                                    // five are listed. A name such as "pkg.name:remote" is cut at
                                    // the colon to "pkg.name".
                                    if (runningProcesses != null && runningProcesses.size() > 5) {
                                        this.foregroundPackage = runningProcesses.get(0).processName;
                                        if (this.foregroundPackage != null) {
                                            int colonIndex = this.foregroundPackage.indexOf(":");
                                            if (colonIndex != -1) {
                                                this.foregroundPackage = this.foregroundPackage.substring(0, colonIndex);
                                            }
                                        }
                                    }
                                } catch (RuntimeException re) {
                                }
                            }
                        }
                    } else {
                        statList = this.usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, now - 30000, 10000 + now);
                        if (statList == null) {
                            return new String[]{this.foregroundPackage, this.foregroundClass};
                        }
                        long recentTime = 0;
                        Iterator<UsageStats> it = statList.iterator();
                        while (it.hasNext()) {
                            UsageStats stats = it.next();
                            // Picks the package with the latest last-used time. Stats carry no
                            // class name, so foregroundClass keeps its earlier value.
                            if (stats.getLastTimeUsed() > recentTime) {
                                this.foregroundPackage = stats.getPackageName();
                                recentTime = stats.getLastTimeUsed();
                            }
                        }
                        // The process-list fallback is used only when the stats list is empty and
                        // usage access is missing.
                        if (!statList.isEmpty() || hasUsageStatsPermission()) {
                            return new String[]{this.foregroundPackage, this.foregroundClass};
                        }
                        List<ActivityManager.RunningAppProcessInfo> appProcesses = this.activityManager.getRunningAppProcesses();
                        if (appProcesses == null || appProcesses.size() <= 5) {
                            return new String[]{this.foregroundPackage, this.foregroundClass};
                        }
                        this.foregroundPackage = appProcesses.get(0).processName;
                        if (this.foregroundPackage == null) {
                            return new String[]{this.foregroundPackage, this.foregroundClass};
                        }
                        int index = this.foregroundPackage.indexOf(":");
                        if (index != -1) {
                            this.foregroundPackage = this.foregroundPackage.substring(0, index);
                        }
                        return new String[]{this.foregroundPackage, this.foregroundClass};
                    }
                } else if (this.detectionMode == 1) {
                    // Mode 1 takes the first entry of the running process list as the foreground
                    // app and strips any ":" process suffix.
                    this.foregroundPackage = this.activityManager.getRunningAppProcesses().get(0).processName;
                    if (this.foregroundPackage == null) {
                        return new String[]{this.foregroundPackage, this.foregroundClass};
                    }
                    int index = this.foregroundPackage.indexOf(":");
                    if (index != -1) {
                        this.foregroundPackage = this.foregroundPackage.substring(0, index);
                    }
                    return new String[]{this.foregroundPackage, this.foregroundClass};
                } else {
                    // Mode 0 asks for just one running task and uses its top activity for both the
                    // package and the class.
                    List<ActivityManager.RunningTaskInfo> runningTasks = this.activityManager.getRunningTasks(1);
                    ComponentName topActivity = runningTasks.get(0).topActivity;
                    this.foregroundPackage = topActivity.getPackageName();
                    className = topActivity.getClassName();
                    this.foregroundClass = className;
                    return new String[]{this.foregroundPackage, this.foregroundClass};
                }
            } catch (IndexOutOfBoundsException e) {
                return new String[]{this.foregroundPackage, this.foregroundClass};
            }
            return new String[]{this.foregroundPackage, this.foregroundClass};
        }
    }
}
