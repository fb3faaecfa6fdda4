/*
 * Runs the given task through a new Handler only when the top activity of the most recent task is
 * not BackgroundActivity.
 */
package app.lockscreen;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;

import com.security.protector.applocker.engine.BackgroundActivity;

public class TopActivityCheckTask implements Runnable {
    public final Context context;
    public final Runnable whenRunning;

    public TopActivityCheckTask(Context context, Runnable runnable) {
        this.context = context;
        this.whenRunning = runnable;
    }

    @Override
    public void run() {
        String topActivityName;
        try {
            ActivityManager manager = (ActivityManager) this.context.getSystemService(Context.ACTIVITY_SERVICE);

            // getRunningTasks(1) returns at most one task. An empty list makes get(0) throw, which
            // ends the check without running anything.
            topActivityName = manager.getRunningTasks(1).get(0).topActivity.getClassName();
        } catch (IndexOutOfBoundsException e) {
            return;
        }
        // Only run the task when BackgroundActivity is not on top
        if (!topActivityName.equals(BackgroundActivity.class.getName())) {
            // new Handler() binds to the calling thread's looper, so this run must happen on a
            // thread that has one.
            new Handler().post(this.whenRunning);
        }
    }
}
