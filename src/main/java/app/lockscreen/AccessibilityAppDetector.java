/*
 * Tracks which app and activity are in the foreground and reports them to an AppChangeListener.
 * The constructor registers a receiver for the custom action "ACTION_ACCESSIBILITY_APP_DETECTING".
 * start() first stops any earlier run. On API 21 to 28 it then starts a daemon polling thread.
 * That thread waits to be notified, reads the foreground app from settings, caches it in
 * currentPackage and currentActivity, and messages handler2, which calls the listener on its own
 * thread. start() also posts pollTask to the shared handler, and destroy() stops everything and
 * unregisters the receiver.
 */
package app.lockscreen;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.view.accessibility.AccessibilityManager;

import com.security.protector.applocker.engine.AppChangeDetectingAccessibilityService;

import java.util.List;

public class AccessibilityAppDetector extends AppDetector {

    public String currentPackage = "";
    public String currentActivity = "";
    public long lastChangeTime;
    public boolean accessibilitySupported = false;
    public boolean running;
    public long pollInterval;
    public PollingThread pollingThread;
    public Handler handler2 = new DetectorHandler(this);

    public BroadcastReceiver receiver = new ForegroundAppReceiver(this);

    public Runnable pollTask = new ForegroundPollTask(this);

    public boolean useCachedApp;

    public AccessibilityAppDetector(Context context, Handler handler, AppChangeListener listener, LockService.RecentAppDetector settings) {
        super(context, handler, listener, settings);
        // The range is Lollipop (API 21) up to but not including Q (API 29); outside it no polling
        // thread is ever created.
        accessibilitySupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q;
        pollInterval = 150;

        IntentFilter packageFilter = new IntentFilter("ACTION_ACCESSIBILITY_APP_DETECTING");
        // Ordered broadcasts reach higher-priority receivers first, so 999 places this receiver
        // near the front.
        packageFilter.setPriority(999);
        context.registerReceiver(receiver, packageFilter);
    }

    /**
     * Scans the enabled accessibility services of every feedback type and returns true on the
     * first id that both starts with this app's package name and contains the service's simple
     * class name; an empty list gives false.
     */
    public static boolean isServiceEnabled(Context context) {
        AccessibilityManager manager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        List<AccessibilityServiceInfo> enabledServices =
                manager.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_ALL_MASK);

        for (AccessibilityServiceInfo info : enabledServices) {
            if (info.getId().startsWith(context.getPackageName())
                    && info.getId().contains(AppChangeDetectingAccessibilityService
                            .class.getSimpleName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void start() {
        // Calling stop() first interrupts any previous thread and removes a queued pollTask, so
        // repeated start() calls never leave two threads or duplicate posts running.
        stop();
        if (accessibilitySupported) {
            if (pollingThread != null) {
                pollingThread.interrupt();
                pollingThread.stopRequested = true;
            }

            pollingThread = new PollingThread();
            pollingThread.setPriority(Thread.MAX_PRIORITY);
            // As a daemon, the thread does not keep the process alive on its own.
            pollingThread.setDaemon(true);
            pollingThread.start();
        }

        handler.post(pollTask);
    }

    @Override
    public void stop() {
        if (pollingThread != null) {
            pollingThread.interrupt();
            pollingThread = null;
        }

        handler.removeCallbacks(pollTask);
    }

    @Override
    public void destroy() {
        stop();

        try {
            context.unregisterReceiver(receiver);
        } catch (Throwable ignored) {

        }
    }

    @Override
    public String[] getForegroundApp() {
        // With useCachedApp set, the last values written by the polling thread are returned
        // without a fresh query.
        if (!useCachedApp) {
            return settings.getForegroundApp();
        } else {
            return new String[]{currentPackage, currentActivity};
        }
    }

    public class PollingThread extends Thread {

        /**
         * A thread with this flag set exits after its read without overwriting the shared fields.
         */
        public boolean stopRequested;

        @Override
        public void run() {
            setUncaughtExceptionHandler(new SilentExceptionHandler(this));
            while (!isInterrupted()) {
                synchronized (this) {
                    try {
                        // Blocks until something calls notify on this thread object; the interrupt
                        // from stop() raises InterruptedException here and ends the loop.
                        wait();
                    } catch (InterruptedException e) {
                        break;
                    }
                }
                String[] foregroundApp = settings.getForegroundApp();

                if (stopRequested)
                    break;

                // handler2 reads these two fields later on its own thread.
                currentPackage = foregroundApp[0];
                currentActivity = foregroundApp[1];

                // The message carries no data; DetectorHandler reads the cached fields when it
                // handles it.
                handler2.sendEmptyMessage(0);
            }
        }
    }
}
