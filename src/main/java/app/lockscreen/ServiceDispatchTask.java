/*
 * Releases the overlay held by its LockScreenRefresher; it is posted to the lock view's handler by
 * that refresher.
 */
package app.lockscreen;

public class ServiceDispatchTask implements Runnable {

    public final LockScreenRefresher task;

    public ServiceDispatchTask(LockScreenRefresher task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.service.release();
    }
}
