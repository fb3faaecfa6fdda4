/*
 * Receives broadcasts naming the foreground package and activity, stores both on the
 * AccessibilityAppDetector and forwards them to its listener. The first broadcast switches the
 * detector to cached mode with a 500 ms poll interval.
 */
package app.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ForegroundAppReceiver extends BroadcastReceiver {
    public final AccessibilityAppDetector monitor;

    public ForegroundAppReceiver(AccessibilityAppDetector monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if(!monitor.useCachedApp) {
            monitor.useCachedApp = true;
            monitor.pollInterval = 500L;
        }
        String packageName = intent.getStringExtra("EXTRA_PACKAGE_NAME");
        String activityName = intent.getStringExtra("EXTRA_ACTIVITY_NAME");
        monitor.currentPackage = packageName;
        monitor.currentActivity = activityName;
        monitor.listener.onAppChanged(packageName, activityName);
        // While settings or a package whose name contains accessibility is in front, running stays
        // true; the first broadcast naming another package clears it and, if the accessibility
        // service is off, restores 150 ms uncached polling.
        if(monitor.currentPackage.equals("com.android.settings") || monitor.currentPackage.toLowerCase().contains("accessibility")) {
            monitor.running = true;
        } else if(monitor.running) {
            monitor.running = false;
            if(!AccessibilityAppDetector.isServiceEnabled(monitor.context)) {
                monitor.useCachedApp = false;
                monitor.pollInterval = 150L;
            }
        }
    }
}
