/*
 * Builds the RateConfig for the rating dialog from the context: RTL flags, show policy, theme, the
 * Play Store page for this package, the store app package and the dialog title.
 */
package app.feedback;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import app.rating.config.RateConfig;
import com.security.protector.applocker.R;

public class RateController {
    public RateConfig config = null;

    public RateController(Context context, boolean alwaysShow, boolean darkTheme) {
        config = new RateConfig();
        // right-to-left UI languages
        boolean isRtl = false;
        // A failure while reading the locale is printed and leaves isRtl false, so the stars keep
        // left-to-right counting.
        try {
            String language = context.getResources().getConfiguration().locale.getLanguage().toLowerCase();
            if (language.equals("ar") || language.equals("iw") || language.equals("fa") || language.equals("ur")) {
                isRtl = true;
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
        config.rtlLanguage = isRtl;
        // True only when the manifest's supportsRtl flag is set. RateDialog reverses star counting
        // only for an RTL language without this flag.
        config.rtlSupported = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_SUPPORTS_RTL) == ApplicationInfo.FLAG_SUPPORTS_RTL;
        config.alwaysShow = alwaysShow;
        config.darkTheme = darkTheme;
        config.storeUrl = "https://play.google.com/store/apps/details?id=" + context.getPackageName();
        config.marketPackage = "com.android.vending";
        config.title = context.getResources().getString(R.string.lib_rate_dialog_tip);
    }
}
