/*
 * Drives foreground-app detection through the shared handler. start first calls stop, then posts a
 * daemon-thread starter and the poll task. stop only removes pending poll callbacks, and destroy
 * delegates to stop.
 */
package app.lockscreen;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

public class ActivityMonitor extends AppDetector {
  public String lastPackage = "";
  public Runnable pollTask = new StatusPollTask(this);

  public ActivityMonitor(Context context, Handler handler, AppChangeListener listener, LockService.RecentAppDetector detector) {
    super(context, handler, listener, detector);
  }

  @Override
  public void start() {
    // Calling stop first keeps a repeated start from queuing a second copy of the poll task.
    stop();
    handler.post(new DaemonThreadStarter(this));
    handler.post(pollTask);
  }

  @Override
  public void stop() {
    Log.i("ActivityManager", "Starting:");
    handler.removeCallbacks(pollTask);
  }

  @Override
  public void destroy() {
    stop();
  }

  @Override
  public String[] getForegroundApp() {
    return settings.getForegroundApp();
  }
}
