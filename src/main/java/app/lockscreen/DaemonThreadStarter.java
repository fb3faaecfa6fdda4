/*
 * Each run starts a StubTask on a new daemon thread, which does not keep the JVM from exiting.
 */
package app.lockscreen;

public class DaemonThreadStarter implements Runnable {

    public DaemonThreadStarter(ActivityMonitor monitor) {
    }

    @Override
    public void run() {
        Thread thread = new Thread(new StubTask(this));
        thread.setDaemon(true);
        thread.start();
    }
}
