/*
 * Polls the foreground app every 2 seconds. Each run reads the two-string state from settings,
 * reports it to the monitor's listener, and reposts itself, so polling continues until it is
 * removed from the handler.
 */
package app.lockscreen;

public class StatusPollTask implements Runnable {

    public final ActivityMonitor owner;
    
    public StatusPollTask(ActivityMonitor owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        synchronized (this.owner.lastPackage) {
            String[] currentState = this.owner.settings.getForegroundApp();
            this.owner.listener.onAppChanged(currentState[0], currentState[1]);
            this.owner.handler.postDelayed(this, 2000);
            return;
        }
    }
}
