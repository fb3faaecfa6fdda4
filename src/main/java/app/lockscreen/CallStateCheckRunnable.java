package app.lockscreen;

/**
 * Runs 5 s after a call ends and locks with type 6 only if the entire lock is still active.
 */
public class CallStateCheckRunnable implements Runnable {
    public final CallStateListener listener;

    public CallStateCheckRunnable(CallStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        LockService service = listener.receiver.service;
        if (service.entireLockActive) {
            service.lockPackage(6, service.getPackageName());
        }
    }
}
