package app.lockscreen;

/**
 * Stands where the logcat reader was ("ActivityManager", "Starting:"); its body was lost, and apps
 * cannot read other apps' log lines since API 16. Its run() does nothing: the foreground app
 * comes from StatusPollTask's poll.
 */
public class StubTask implements Runnable {

    public StubTask(DaemonThreadStarter starter) {
    }

    @Override
    public void run() {
    }
}
