/*
 * Uncaught-exception handler created for a polling thread; it discards every exception without
 * logging it.
 */
package app.lockscreen;

public class SilentExceptionHandler implements Thread.UncaughtExceptionHandler {
    public SilentExceptionHandler(AccessibilityAppDetector.PollingThread pollingThread) {
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
    }
}
