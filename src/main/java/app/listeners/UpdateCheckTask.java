/*
 * Checks on a background thread, at most once per 24 hours, whether the app needs updating. It
 * downloads a JSON document from the address stored in preferences and compares its currentVersion
 * and minVersion with the installed versionCode. Depending on the result it posts
 * ForcedUpdateRunnable or UpdateDialogRunnable to the given handler. On success it also saves the
 * minimum version, the rewardAds flag and the check time; any failure leaves preferences as they
 * were.
 */
package app.listeners;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Handler;

import com.security.protector.applocker.ProtectorActivity;
import com.security.protector.applocker.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class UpdateCheckTask extends AsyncTask<Void, Void, Void> {
    public final ProtectorActivity activity;
    public final SharedPreferences preferences;
    public final Handler handler;

    public UpdateCheckTask(ProtectorActivity activity, SharedPreferences preferences, Handler handler) {
        this.activity = activity;
        this.preferences = preferences;
        this.handler = handler;
    }

    @Override
    public Void doInBackground(Void... params) {
        // Check at most once a day
        if (System.currentTimeMillis() - preferences.getLong(activity.getString(R.string.pref_key_update_check_time), System.currentTimeMillis() - 24 * 3600 * 1000) < 24 * 3600 * 1000) {
            return null;
        }

        String response = null;

        try {
            // The address is a setting (pref_key_update_check_url), so it can point elsewhere,
            // e.g. at a test server; plain HTTP is then read the same way.
            final String url = preferences.getString(activity.getString(R.string.pref_key_update_check_url), "https://updates.example/versionInfo/versionInfo.vs");

            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setUseCaches(false);

            // Any status other than 200 leaves response null.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));

                String line;
                StringBuilder sb = new StringBuilder();

                while ((line = reader.readLine()) != null) {
                    sb.append(line).append("\n");
                }

                response = sb.toString();

                try {
                    reader.close();
                } catch (Exception e) {
                }
            }

            conn.disconnect();
        } catch (Exception e) {
            // A connect or read that takes longer than 5 seconds, or any other I/O error, also
            // ends with a null response.
            response = null;
        }

        try {
            // A null or malformed response throws here and ends in the empty catch below. The
            // check time is then not updated, so the next run tries again.
            JSONObject json = new JSONObject(response);
            int currentVersion = json.getInt("currentVersion");
            int minVersion = json.getInt("minVersion");
            boolean rewardAdsEnable = json.getInt("rewardAds") != 0;

            int versionCode = 0;

            try {
                Context context = activity;
                // If the package lookup fails the version stays 0, which is below any positive
                // minVersion.
                versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
            }

            // The minimum check comes first, so a forced update takes priority over the optional
            // one. Example with minVersion 35 and currentVersion 42: installed 30 forces the
            // update, installed 40 shows the dialog, and installed 42 posts nothing.
            if (versionCode < minVersion) {
                handler.post(new ForcedUpdateRunnable(this));
            } else if (currentVersion > versionCode) {
                handler.post(new UpdateDialogRunnable(this));
            }

            // Reached only after all three fields parsed; rewardAds counts as enabled for any
            // non-zero value.
            preferences.edit().putInt(activity.getString(R.string.pref_key_min_version), minVersion).putBoolean(activity.getString(R.string.pref_key_reward_ads_enable), rewardAdsEnable).putLong(activity.getString(R.string.pref_key_update_check_time), System.currentTimeMillis()).commit();
        } catch (Exception e) {
        }

        return null;
    }
}
