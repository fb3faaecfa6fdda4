/*
 * Background task for the ad-flag service: loads the AdConfig2 singleton and touches default
 * shared preferences off the main thread, then stops the service.
 */
package app.listeners;

import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.security.protector.applocker.AdsFlagCheckService;

import app.ads2.AdConfig2;

public class FlagCheckTask extends AsyncTask {
    public final AdsFlagCheckService service;

    public FlagCheckTask(AdsFlagCheckService service) {
        this.service = service;
    }

    @Override
    public Object doInBackground(Object[] params) {
        AdConfig2.getInstance(service);
        try {
            PreferenceManager.getDefaultSharedPreferences(service);
        } catch (Exception ignored) {}
        service.stopSelf();
        return null;
    }

}
