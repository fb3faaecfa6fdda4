package app.ads.loader;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.security.protector.applocker.ProtectorApplication;
import com.security.protector.applocker.R;
import com.security.protector.applocker.engine.SAPLockActivity;
import com.security.protector.applocker.engine.SAPLockScreenService;
import com.security.protector.applocker.engine.SAPService;
import com.security.protector.applocker.engine.SAPServiceRemote;

import app.ads2.AdConfig2;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The app's own glue despite its package: locale wrapping, the lock service (start, stop,
 * running check, its command broadcasts), the lock screen launch, ad flags and rating steps.
 * The lock service rebuilds its state from the extras of every intent it gets, so each start
 * intent and each SERVICE_SETTINGS_CHANGE broadcast carries all preferences as extras.
 */
public class AdHelper {

    /** Set once the interstitial was shown in this process. */
    public static boolean interstitialShown;

    /**
     * Applies the language chosen in pref_key_language ("system" keeps the device locale, other
     * values are "lang" or "lang_COUNTRY"). Used in attachBaseContext.
     */
    public static Context wrapContext(Context base) {
        // Compared with the value from resources, so it matches what the list setting stores for
        // the system item.
        String systemValue = base.getString(R.string.array_item_language_system_value);
        String language = PreferenceManager.getDefaultSharedPreferences(base)
                .getString(base.getString(R.string.pref_key_language), systemValue);
        // Null or the system value returns the base untouched, so the device locale applies.
        if (language == null || language.equals(systemValue)) {
            return base;
        }
        // Example: "pt_BR" gives Locale("pt", "BR") and "de" gives Locale("de"). Parts after the
        // second are ignored.
        String[] parts = language.split("_");
        Locale locale = parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
        // A copy, so on API 17+ the base context's configuration stays as it was.
        Configuration config = new Configuration(base.getResources().getConfiguration());
        // API 17+ gets a new context. Older APIs change the base resources in place and return the
        // base itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLocale(locale);
            return base.createConfigurationContext(config);
        }
        config.locale = locale;
        base.getResources().updateConfiguration(config, base.getResources().getDisplayMetrics());
        return base;
    }

    /** True while SAPService or SAPServiceRemote of this app runs. */
    public static boolean isLockServiceRunning(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // On API 26+ this returns only the caller's own services, which is enough because only
        // this package is matched.
        List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(Integer.MAX_VALUE);
        if (services == null) {
            return false;
        }
        // Either class counts, since startLockService picks one by the memory setting.
        for (ActivityManager.RunningServiceInfo info : services) {
            String className = info.service.getClassName();
            if (info.service.getPackageName().equals(context.getPackageName())
                    && (className.equals(SAPService.class.getName()) || className.equals(SAPServiceRemote.class.getName()))) {
                return true;
            }
        }
        return false;
    }

    /** Starts SAPServiceRemote when pref_key_optimizing_memory_usage is on, else SAPService. */
    public static void startLockService(Context context) {
        // The memory setting decides which of the two service classes runs.
        boolean remote = PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(context.getString(R.string.pref_key_optimizing_memory_usage), false);
        Intent intent = new Intent(context, remote ? SAPServiceRemote.class : SAPService.class);
        prepareServiceIntent(context, intent);
        startServiceIntent(context, intent);
    }

    public static void stopLockService(Context context) {
        // Both are stopped because either may be running, depending on the memory setting at its
        // start.
        context.stopService(new Intent(context, SAPService.class));
        context.stopService(new Intent(context, SAPServiceRemote.class));
    }

    /** Puts every stored preference into the intent, under its preference key. */
    public static void prepareServiceIntent(Context context, Intent intent) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Values of other types are skipped. String sets become String arrays, so the service must
        // read them with getStringArrayExtra.
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            Object value = entry.getValue();
            if (value instanceof Boolean) {
                intent.putExtra(entry.getKey(), (Boolean) value);
            } else if (value instanceof Integer) {
                intent.putExtra(entry.getKey(), (Integer) value);
            } else if (value instanceof Long) {
                intent.putExtra(entry.getKey(), (Long) value);
            } else if (value instanceof Float) {
                intent.putExtra(entry.getKey(), (Float) value);
            } else if (value instanceof String) {
                intent.putExtra(entry.getKey(), (String) value);
            } else if (value instanceof Set) {
                intent.putExtra(entry.getKey(), ((Set<?>) value).toArray(new String[0]));
            }
        }
        // The service reads these without a default of its own, so one never stored goes in with
        // the default the app reads elsewhere: hidden icon (NotificationHelper.getChannelId), no
        // auto restart (ProtectPreferenceActivity), no purchase (AdConfig2), the lock time window
        // that its dialog shows (LockConveniencePreferenceActivity)
        putDefault(context, intent, R.string.pref_key_notification_bar_icon_position, context.getString(R.string.array_item_notification_bar_icon_position_hidden_value));
        putDefault(context, intent, R.string.pref_key_auto_lock_restart, context.getString(R.string.array_item_auto_lock_restart_not_use_value));
        putDefault(context, intent, R.string.pref_key_purchase_info, "");
        putDefault(context, intent, R.string.pref_key_lock_time_start, "09:00");
        putDefault(context, intent, R.string.pref_key_lock_time_end, "18:00");
        // The lock screen type is stored by a list setting as a string, and read by the service as an int
        intent.putExtra(context.getString(R.string.pref_key_lock_screen_type), Integer.parseInt(prefs.getString(context.getString(R.string.pref_key_lock_screen_type), "0")));
    }

    private static void putDefault(Context context, Intent intent, int keyId, String value) {
        // A value already copied from the stored preferences wins over the default.
        if (!intent.hasExtra(context.getString(keyId))) {
            intent.putExtra(context.getString(keyId), value);
        }
    }

    /** Foreground start on API 26+, where the service calls startForeground. */
    public static void startServiceIntent(Context context, Intent intent) {
        // From API 26 a service started this way must call startForeground soon after it starts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    /**
     * Shows the lock screen the intent describes: SAPLockScreenService when
     * EXTRA_IS_SERVICE_LOCK_SCREEN is set, else SAPLockActivity stamped with EXTRA_START_TIME.
     */
    public static void launchLockScreen(Context context, Intent intent) {
        // A copy, so the caller's intent keeps its own class and extras.
        Intent lockIntent = new Intent(intent);
        if (intent.getBooleanExtra("EXTRA_IS_SERVICE_LOCK_SCREEN", false)) {
            lockIntent.setClass(context, SAPLockScreenService.class);
            // Only a foreground request makes SAPLockScreenService call startForeground (API 28+)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && intent.getBooleanExtra("EXTRA_SERVICE_LOCK_SCREEN_FOREGROUND", false)) {
                context.startForegroundService(lockIntent);
            } else {
                context.startService(lockIntent);
            }
        } else {
            lockIntent.setClass(context, SAPLockActivity.class);
            // Needed because the context may be a service rather than an activity.
            lockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Stamped anew on every launch.
            lockIntent.putExtra("EXTRA_START_TIME", System.currentTimeMillis());
            context.startActivity(lockIntent);
        }
    }

    /**
     * Lets a package or activity class pass the lock: the service adds it to its unlocked list
     * and answers with ACTION_UNLOCK_RESPONSE. fromActivity tells whether the caller is an
     * activity; the service answers the same either way.
     */
    public static void setPackageAllowed(Context context, String packageName, boolean fromActivity) {
        Intent intent = new Intent("com.security.protector.action.UNLOCK_PACKAGE");
        // Limited to this app's package, so only its own receivers get the broadcast.
        intent.setPackage(context.getPackageName());
        intent.putExtra("EXTRA_UNLOCK_PACKAGE", packageName);
        context.sendBroadcast(intent);
    }

    /** Tells the service to reload the part named by one EXTRA_* flag. */
    public static void sendServiceUpdate(Context context, String extra) {
        sendServiceUpdates(context, new String[]{extra});
    }

    /** Tells the service to reload the parts named by the EXTRA_* flags. */
    public static void sendServiceUpdates(Context context, String[] extras) {
        // Carries all preferences besides the flags, because the service rebuilds its state from
        // this intent.
        Intent intent = newSettingsChangeIntent(context);
        for (String extra : extras) {
            // Each flag is a boolean extra set to true. An empty array sends only the preferences.
            intent.putExtra(extra, true);
        }
        context.sendBroadcast(intent);
    }

    /** Adds the packages to the service's fake-lock list, or removes them. */
    public static void setFakeLockPackages(Context context, String[] packages, boolean enable) {
        sendPackageListUpdate(context, "EXTRA_SET_FAKE_PACKAGE", packages, enable);
    }

    /** Adds the packages to the service's notification-lock list, or removes them. */
    public static void setNotificationLockPackages(Context context, String[] packages, boolean enable) {
        sendPackageListUpdate(context, "EXTRA_SET_NOTIFICATION_LOCK_PACKAGE", packages, enable);
    }

    /** The notification channel is on again: the service sets up its notification anew. */
    public static void onNotificationAccessGranted(Context context) {
        sendServiceUpdate(context, "EXTRA_UPDATE_NOTIFICATION_ICON_OPTION");
    }

    private static Intent newSettingsChangeIntent(Context context) {
        Intent intent = new Intent("com.security.protector.action.SERVICE_SETTINGS_CHANGE");
        intent.setPackage(context.getPackageName());
        // The service takes this intent as its new settings source
        prepareServiceIntent(context, intent);
        return intent;
    }

    private static void sendPackageListUpdate(Context context, String flag, String[] packages, boolean enable) {
        Intent intent = newSettingsChangeIntent(context);
        // The flag tells which list. The bundle tells whether to add or remove and which packages.
        intent.putExtra(flag, true);
        Bundle bundle = new Bundle();
        bundle.putBoolean("EXTRA_SET_PACKAGE_ENABLE", enable);
        bundle.putStringArray("EXTRA_SET_PACKAGE_LIST", packages);
        intent.putExtra("EXTRA_SET_PACKAGE_BUNDLE", bundle);
        context.sendBroadcast(intent);
    }

    /** Stores an ad flag such as "adRemoved" in the default preferences. */
    public static void saveBoolean(String key, boolean value) {
        // apply writes to disk later, but getAdFlag in this process sees the value at once.
        PreferenceManager.getDefaultSharedPreferences(ProtectorApplication.getContext()).edit().putBoolean(key, value).apply();
    }

    /**
     * Reads through the application context, so no activity is needed.
     */
    public static boolean getAdFlag(String key, boolean defValue) {
        return PreferenceManager.getDefaultSharedPreferences(ProtectorApplication.getContext()).getBoolean(key, defValue);
    }

    /** An ad feature switch such as "ENABLE_ADMOB"; off unless stored. */
    public static boolean isAdFeatureEnabled(String feature) {
        return getAdFlag(feature, false);
    }

    /** Loads the ad configuration and runs its after-install check. */
    public static void initAdSdk(Activity activity) {
        AdConfig2.getInstance(activity).checkAdAfterinstall(activity);
    }

    /** Ads are served by stand-ins; loading only needs the ad configuration in place. */
    public static void loadAds(Activity activity) {
        // Only makes sure the ad configuration exists. No ad is requested here.
        AdConfig2.getInstance(activity);
    }

    public static boolean isInterstitialShown(Activity activity) {
        // The activity is not consulted. The flag lives in a static field, so it resets when the
        // process restarts.
        return interstitialShown;
    }

    /** Marks the interstitial as shown; the ad itself comes from the stand-in loaders. */
    public static void showInterstitial(Activity activity) {
        // Only the flag is set. No ad is shown here.
        interstitialShown = true;
    }

    /** Records whether the user has rated the app ("hasRated"). */
    public static void setRated(Activity activity, boolean rated) {
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("hasRated", rated).apply();
    }

    /** Ends the rating after feedback: thanks the user and leaves like the cancel button. */
    public static void finishRating(Activity activity) {
        Toast.makeText(activity, R.string.lib_rate_thanks_feedback, Toast.LENGTH_SHORT).show();
        // Leaves through the back path, so the activity's own back handling runs.
        activity.onBackPressed();
    }
}
