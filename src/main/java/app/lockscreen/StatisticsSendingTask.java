/*
 * Runs the service's statistics sending on the AsyncTask background thread, ignores any Throwable
 * it raises, and then stops the service, so stopSelf is reached whether or not sending succeeded.
 */
package app.lockscreen;

import android.os.AsyncTask;

import com.security.protector.applocker.engine.SendingStatisticsService;

public class StatisticsSendingTask extends AsyncTask<Void, Void, Void> {
    public final SendingStatisticsService service;

    public StatisticsSendingTask(SendingStatisticsService service) {
        this.service = service;
    }

    @Override
    public Void doInBackground(Void... params) {
        try {
            service.sendStatistics();
        } catch (Throwable e) { }

        service.stopSelf();

        return null;
    }
}
