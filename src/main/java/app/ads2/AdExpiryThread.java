/*
 * Background check started for state 2: when the stored install date is older than
 * ViewUtils.getDurationMillis(1) or lies in the future, it stores the ads-user flag as true and
 * sets the shared adState to 1.
 */
package app.ads2;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.security.protector.applocker.R;

import app.lockscreen.ViewUtils;
import app.util.PreferenceHelper;

public class AdExpiryThread extends Thread {
    public final AdConfig2 adConfig;
    public final Context context;

    public AdExpiryThread(AdConfig2 config, Context context) {
        super();

        this.adConfig = config;
        this.context = context;
    }

    @Override
    public void run() {
        // Install date lies too far in the past or in the future
        boolean hack = System.currentTimeMillis() - adConfig.installDate > ViewUtils.getDurationMillis(1)
                || System.currentTimeMillis() < adConfig.installDate;

        if (hack) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            PreferenceHelper.putBoolean(context, R.string.pref_key_ads_user, prefs.edit(), true);
            // In a later process resolveAdState reads the stored flag, so the result there is also
            // 1.
            adConfig.adState = 1;
        }
    }
}
