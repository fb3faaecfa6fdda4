/*
 * Posted by UpdateCheckTask when the installed version is below the minimum, to call the
 * activity's showMinVersionUpdate.
 */
package app.listeners;

public class ForcedUpdateRunnable implements Runnable {
    public final UpdateCheckTask task;

    public ForcedUpdateRunnable(UpdateCheckTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.activity.showMinVersionUpdate();
    }
}
