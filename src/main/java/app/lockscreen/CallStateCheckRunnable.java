package app.lockscreen;

/**
 * Runs 5 s after a call ends and locks with type 6 only if the service still reports it is
 * running.
 */
public class CallStateCheckRunnable implements Runnable {
    public final CallStateListener listener;

    public CallStateCheckRunnable(CallStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        LockService service = listener.receiver.service;
        if (service.serviceRunning) {
            service.lockPackage(6, service.getPackageName());
        }
    }
}
