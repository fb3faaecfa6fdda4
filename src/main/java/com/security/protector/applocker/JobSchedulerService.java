package com.security.protector.applocker;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.ads.loader.AdHelper;

/**
 * The periodic job 1 that the lock service schedules every 10 minutes: it starts the lock service
 * again when the service is switched on but no longer runs.
 */
public class JobSchedulerService extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The switch is off by default. A service that still runs is not started a second time.
        if (prefs.getBoolean(getString(R.string.pref_key_service_enable), false)
                && !AdHelper.isLockServiceRunning(this)) {
            // The system may refuse a service start from the background; the next run tries
            // again.
            try {
                AdHelper.startLockService(this);
            } catch (Exception ignored) {
            }
        }
        // Nothing keeps running after this returns.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // false asks for no retry of the stopped run; the periodic schedule runs the job again
        // anyway.
        return false;
    }
}
