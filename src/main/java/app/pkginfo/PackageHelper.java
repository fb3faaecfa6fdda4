/*
 * Static helpers for package information. It caches this app's version name and code in static
 * fields and reports whether a given package is enabled.
 */
package app.pkginfo;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PackageHelper {
    /**
     * -1 and null stay in place until loadVersionInfo succeeds.
     */
    public static int versionCode = -1;
    public static String versionName;

    public static void loadVersionInfo(Context context) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException ignored) {}
    }

    public static boolean isAppEnabled(Context context, String packageName) {
        boolean appStatus = false;
        try {
            // A null context or a null or empty name returns false without querying
            // PackageManager.
            if (context != null && packageName != null && !packageName.isEmpty()) {
                PackageManager packageManager = context.getPackageManager();
                int enabledSetting = packageManager.getApplicationEnabledSetting(packageName);
                // DEFAULT counts as enabled because it means the manifest setting applies; any
                // disabled state returns false.
                if (enabledSetting == PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                        || enabledSetting == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT) {
                    appStatus = true;
                }
            }
        } catch (IllegalArgumentException | NullPointerException ignore) {}
        return appStatus;
    }
}
