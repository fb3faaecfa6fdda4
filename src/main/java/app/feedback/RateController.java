package app.feedback;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import app.rating.config.RateConfig;
import com.security.protector.applocker.R;

/**
 * Builds the rating dialog config from the device locale and the app manifest.
 */
public class RateController {
    public RateConfig config = null;

    public RateController(Context context, boolean showOnLaunch, boolean remindLater) {
        config = new RateConfig();
        // right-to-left UI languages
        boolean isRtl = false;
        // A missing configuration or locale only leaves isRtl false; it never aborts construction.
        try {
            String language = context.getResources().getConfiguration().locale.getLanguage().toLowerCase();
            if (language.equals("ar") || language.equals("iw") || language.equals("fa") || language.equals("ur")) {
                isRtl = true;
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
        // showOnLaunch carries the RTL-language flag here, not its name's meaning;
        // StarClickListener reads it that way.
        config.showOnLaunch = isRtl;
        // cancelable is true only when the manifest declares RTL layout support.
        config.cancelable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_SUPPORTS_RTL) == ApplicationInfo.FLAG_SUPPORTS_RTL;
        config.alwaysShow = showOnLaunch;
        config.remindLater = remindLater;
        config.message = "https://play.google.com/store/apps/details?id=" + context.getPackageName();
        config.marketPackage = "com.android.vending";
        config.title = context.getResources().getString(R.string.lib_rate_dialog_tip);
    }
}
