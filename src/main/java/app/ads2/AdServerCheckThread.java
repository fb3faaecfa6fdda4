/*
 * Posts the device's ANDROID_ID as a form query to a server, with the package name as the
 * User-Agent. A body starting with "true" stores the ads-user flag and sets the shared adState to
 * 1. Any HTTP 200 response marks the check as done, so resolveAdState stops starting it, while a
 * non-200 response or an exception leaves the flag unset and it runs again in the next process.
 */
package app.ads2;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.security.protector.applocker.R;

import app.lockscreen.ViewUtils;
import app.util.PreferenceHelper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;

public class AdServerCheckThread extends Thread {
    @Override
    public void run() {
        boolean success = false;

        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            HttpsURLConnection conn = ViewUtils.openHttpsConnection("https://ads-check.example/register/checkId.php");
            // Connect and read timeouts of 15 seconds each keep the thread from blocking for long.
            conn.setReadTimeout(15000);
            conn.setConnectTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestProperty("User-Agent", context.getPackageName());

            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

            HashMap<String, String> params = new HashMap<String, String>();
            String androidId = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);

            // A null ANDROID_ID is sent as an empty value.
            if (null == androidId) {
                androidId = "";
            }

            params.put("androidId", androidId);
            writer.write(ViewUtils.toQueryString(params));
            writer.flush();
            writer.close();
            os.close();

            // The request body has been written and closed before the response code is read, which
            // completes the POST.
            int response = conn.getResponseCode();

            if (response == HttpsURLConnection.HTTP_OK) {
                BufferedReader in = new BufferedReader(
                        new InputStreamReader(conn.getInputStream()));
                StringBuffer sb = new StringBuffer("");
                String line = "";

                // Lines are joined without separators; trim then allows leading whitespace before
                // "true".
                while ((line = in.readLine()) != null) {
                    sb.append(line);
                }

                String result = sb.toString();

                if (result.trim().startsWith("true")) {
                    prefs.edit().putBoolean(context.getString(R.string.pref_key_ads_user), true).commit();
                    adConfig.adState = 1;
                }

                // Set for any 200 response, whatever the body says.
                success = true;
            }
        } catch (Exception ex) {

        }

        if (success) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            PreferenceHelper.putBoolean(context, R.string.pref_key_ads_user_check_from_server,
                    prefs.edit(), true);
        }
    }

    public final AdConfig2 adConfig;
    public final Context context;

    public AdServerCheckThread(AdConfig2 config, Context context) {
        super();

        this.adConfig = config;
        this.context = context;
    }
}
