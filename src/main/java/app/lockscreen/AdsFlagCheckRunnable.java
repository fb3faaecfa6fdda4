/*
 * Each run starts a new AdsFlagCheckTask, which reaches the LockService through this runnable's
 * field.
 */
package app.lockscreen;

public class AdsFlagCheckRunnable implements Runnable {
  public final LockService mainActivity;

  public AdsFlagCheckRunnable(LockService mainActivity) {
    this.mainActivity = mainActivity;
  }

  @Override
  public void run() {
    // An AsyncTask can execute only once, so a fresh task is built on every run.
    new AdsFlagCheckTask(this).execute();
  }
}
