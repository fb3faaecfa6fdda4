/*
 * Closes the home selection screen when run, so the finish can be posted to a handler or passed
 * wherever a Runnable is needed.
 */
package app.listeners;

import com.security.protector.applocker.SelectHomeActivity;

public class SelectHomeFinishRunnable implements Runnable {

    public final SelectHomeActivity activity;

    public SelectHomeFinishRunnable(SelectHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finish();
    }
}
