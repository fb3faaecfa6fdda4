/*
 * One poll step of AccessibilityAppDetector that reposts itself on the detector's handler every
 * pollInterval ms. In cached mode it repeats the package last stored by ForegroundAppReceiver;
 * otherwise it wakes the detector's polling thread or reads the foreground app from settings.
 */
package app.lockscreen;

public class ForegroundPollTask implements Runnable {
    public final AccessibilityAppDetector monitor;

    public ForegroundPollTask(AccessibilityAppDetector monitor) {
        this.monitor = monitor;
    }

    @Override
    public synchronized void run() {
        if(monitor.useCachedApp) {
            // While running, the service state is checked at most once per second because
            // lastChangeTime is reset after each check; a disabled service ends cached mode and
            // sets 150 ms polling.
            if(monitor.running && (System.currentTimeMillis() - monitor.lastChangeTime) > 1000) {
                if(!AccessibilityAppDetector.isServiceEnabled(monitor.context)) {
                    monitor.useCachedApp = false;
                    monitor.pollInterval = 150L;
                    monitor.running = false;
                }
                monitor.lastChangeTime = System.currentTimeMillis();
            }
            monitor.listener.onAppChanged(monitor.currentPackage, monitor.currentActivity);
        } else {
            if(monitor.accessibilitySupported) {
                if(monitor.pollingThread != null) {
                    synchronized(monitor.pollingThread) {
                        monitor.pollingThread.notify();
                    }
                }
            } else {
                String[] info = monitor.settings.getForegroundApp();
                monitor.currentPackage = info[0];
                monitor.currentActivity = info[1];
                monitor.listener.onAppChanged(monitor.currentPackage, monitor.currentActivity);
            }
        }

        monitor.handler.postDelayed(monitor.pollTask, monitor.pollInterval);
    }
}
