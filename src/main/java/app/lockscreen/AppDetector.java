/*
 * Base for foreground-app detectors: holds the context, handler, change listener and
 * RecentAppDetector settings that subclasses share. Subclasses provide the start/stop/destroy
 * lifecycle and getForegroundApp, which returns a two-element array of package name then activity
 * name.
 */
package app.lockscreen;

import android.content.Context;
import android.os.Handler;

public abstract class AppDetector {

    public Context context;
    public Handler handler;
    public AppChangeListener listener;
    public LockService.RecentAppDetector settings;

    public abstract void start();
    public abstract void stop();
    public abstract void destroy();
    public abstract String[] getForegroundApp();

    public AppDetector(Context context, Handler handler, AppChangeListener listener, LockService.RecentAppDetector settings) {
        this.context = context;
        this.handler = handler;
        this.listener = listener;
        this.settings = settings;
    }

    /**
     * Subclasses receive the package and activity each time a detector reports a change.
     */
    public static abstract class AppChangeListener {

        public abstract void onAppChanged(String packageName, String activityName);
    }
}
