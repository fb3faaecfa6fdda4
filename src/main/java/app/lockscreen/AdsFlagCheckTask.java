/*
 * Runs in the background: if more than three hours have passed since the service's
 * lastScreenOffTime, it starts AdsFlagCheckService and resets that time. It then schedules the
 * service's refreshRunnable on its handler after thirty minutes.
 */
package app.lockscreen;

import android.content.Intent;
import android.os.AsyncTask;

import com.security.protector.applocker.AdsFlagCheckService;

public class AdsFlagCheckTask extends AsyncTask<Void, Void, Void> {

  public final AdsFlagCheckRunnable owner;

  public AdsFlagCheckTask(AdsFlagCheckRunnable owner) {
    this.owner = owner;
  }

  @Override
  public Void doInBackground(Void[] params) {
    // lastScreenOffTime acts as the last-check timestamp here; 10800000 ms is 3 hours.
    long remainMillis = System.currentTimeMillis() - owner.mainActivity.lastScreenOffTime;

    // Run the check at most every 3 hours
    if (remainMillis > 10800000L) {
      try {
        owner.mainActivity.startService(new Intent(owner.mainActivity, AdsFlagCheckService.class));
      } catch (Exception e) { }
      // Reset even when startService threw, so a failed start also waits another three hours.
      owner.mainActivity.lastScreenOffTime = System.currentTimeMillis();
    }

    // Posted on every run, whether or not the check ran; 1800000 ms is 30 minutes.
    owner.mainActivity.handler.postDelayed(owner.mainActivity.refreshRunnable, 1800000L);

    return null;
  }
}
