package app.lockscreen;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Color;
import android.graphics.Point;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Toast;

import com.security.protector.applocker.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import app.manager.database.AppDatabase;

/**
 * The app's shared helpers: screen metrics, colours, package and launcher queries, Wi-Fi and
 * Bluetooth name lists, files, notification channels and small network helpers.
 */
public class ViewUtils {
    /** The companion app that keeps the lock service alive. */
    private static final String HELPER_PACKAGE = "com.security.protector.helper";

    /** Application context kept by {@link #initialize} for helpers called without a context. */
    private static Context appContext;

    /** A package and the time it was last in the foreground, as returned by getRecentApps. */
    public static class RecentEntry {
        public String packageName;
        public long lastUsed;

        public RecentEntry(String packageName, long lastUsed) {
            this.packageName = packageName;
            this.lastUsed = lastUsed;
        }
    }

    /** Called once by the lock service when it is created. */
    public static void initialize(Context context) {
        // The application context is kept rather than the caller's, so this static field never
        // holds a service or activity.
        appContext = context.getApplicationContext();
    }

    // ---- screen metrics ----

    /** Density-independent pixels to whole pixels, rounded; 18 dp at density 3 gives 54. */
    public static int dpToPx(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    /** The full (real) size of the default display in pixels, system bars included. */
    public static Point getScreenSize(Context context) {
        Point size = new Point();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealSize(size);
        return size;
    }

    public static int getScreenHeight(Context context) {
        return getScreenSize(context).y;
    }

    /**
     * Returns 0 when the platform defines no such dimension.
     */
    public static int getStatusBarHeight(Context context) {
        return getSystemDimension(context, "status_bar_height");
    }

    /** Height of the on-screen navigation bar, or 0 when the device shows none. */
    public static int getNavigationBarHeight(Context context) {
        Resources res = context.getResources();
        // getIdentifier returns 0 when the flag is missing. In that case the bar height is used as
        // is.
        int show = res.getIdentifier("config_showNavigationBar", "bool", "android");
        if (show != 0 && !res.getBoolean(show)) {
            return 0;
        }
        return getSystemDimension(context, "navigation_bar_height");
    }

    /**
     * getIdentifier returns 0 for an unknown name, which gives a height of 0.
     */
    private static int getSystemDimension(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** A large or extra-large screen counts as a tablet. */
    public static boolean isTablet(Context context) {
        // Layout sizes are ordered small, normal, large, xlarge, so ">= LARGE" covers the last
        // two.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Lets the activity draw behind transparent status and navigation bars, and pads the view by
     * the two bar heights so its content stays clear of them.
     */
    public static void applyTransparentStatusBar(Activity activity, View view) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Bar colours take effect only with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and the
            // translucent flags cleared.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        // This padding replaces any padding the view already had.
        view.setPadding(0, getStatusBarHeight(activity), 0, getNavigationBarHeight(activity));
    }

    public static int getColor(Context context, int colorRes) {
        // Context.getColor exists from M on. Older versions use the Resources call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.getColor(colorRes);
        }
        return context.getResources().getColor(colorRes);
    }

    /** Drops drawable callbacks and child views below the view, so nothing keeps them alive. */
    public static void unbindDrawables(View view) {
        if (view == null) {
            return;
        }
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        // AdapterView is skipped because its removeAllViews throws UnsupportedOperationException.
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                unbindDrawables(group.getChildAt(i));
            }
            // Children are unbound before they are removed, so the whole subtree is reached.
            group.removeAllViews();
        }
    }

    /** Called from onDestroy: unbinds the activity's content views. */
    public static void releaseViews(Activity activity) {
        // android.R.id.content is the parent of the layout set by setContentView.
        unbindDrawables(activity.findViewById(android.R.id.content));
    }

    // ---- device state ----

    public static boolean isScreenOn(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // isInteractive takes the place of isScreenOn from API 20 on.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH ? pm.isInteractive() : pm.isScreenOn();
    }

    /** True while the system keyguard (lock screen) is showing. */
    public static boolean isKeyguardLocked(KeyguardManager keyguardManager) {
        // A null manager counts as not locked.
        return keyguardManager != null && keyguardManager.isKeyguardLocked();
    }

    public static boolean isPermissionGranted(Context context, String permission) {
        // Below M, permissions are granted at install, so the answer is always true there.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Importance of the notification channel (0 is IMPORTANCE_NONE, i.e. blocked). */
    public static int resolveValue(Context context, String channelId) {
        // Channels exist from O on. Earlier versions, and unknown channel ids, get the default
        // importance and so count as enabled.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return NotificationManager.IMPORTANCE_DEFAULT;
        }
        NotificationChannel channel = ((NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE)).getNotificationChannel(channelId);
        return channel == null ? NotificationManager.IMPORTANCE_DEFAULT : channel.getImportance();
    }

    public static boolean isNotificationChannelEnabled(Context context, String channelId) {
        return resolveValue(context, channelId) != NotificationManager.IMPORTANCE_NONE;
    }

    /** Class name of the system screen that edits a notification channel, or "" if none. */
    public static String getPermissionSettingsClass(Context context) {
        // Returns "" when nothing handles the action.
        ResolveInfo info = context.getPackageManager().resolveActivity(
                new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS), 0);
        return info == null || info.activityInfo == null ? "" : info.activityInfo.name;
    }

    // ---- packages and launchers ----

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            // Only checks that the package exists. A disabled package still counts;
            // isPackageEnabled covers that case.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isPackageEnabled(Context context, String packageName) {
        try {
            // Also returns false when the package is not installed.
            return context.getPackageManager().getApplicationInfo(packageName, 0).enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isHelperInstalled(Context context) {
        return isPackageInstalled(context, HELPER_PACKAGE);
    }

    /** The helper app was added, replaced or removed: the stored helper setting follows it. */
    public static void onHelperPackageChanged(Context context) {
        // apply writes in the background, but the new value can be read at once.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(context.getString(R.string.pref_key_install_helper), isHelperInstalled(context)).apply();
    }

    /** Package of the home activity that HOME resolves to ("android" while no default is set). */
    public static String getLauncherPackage(Context context) {
        ResolveInfo info = context.getPackageManager().resolveActivity(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), PackageManager.MATCH_DEFAULT_ONLY);
        return info == null || info.activityInfo == null ? "android" : info.activityInfo.packageName;
    }

    /** The launcher the user chose as default, or null when HOME still opens the chooser. */
    public static String getPreferredLauncher(Context context) {
        String pkg = getLauncherPackage(context);
        return pkg.equals("android") ? null : pkg;
    }

    /**
     * Apps used in the last seven days, with the time each was last in the foreground. Empty
     * without usage access or below Lollipop.
     */
    public static List<RecentEntry> getRecentApps(Context context) {
        List<RecentEntry> list = new ArrayList<>();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return list;
        }
        UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        // getDurationMillis(7) is 604,800,000 ms. Entries with no recorded last use (0) are left
        // out.
        for (UsageStats stats : usm.queryAndAggregateUsageStats(now - getDurationMillis(7), now).values()) {
            if (stats.getLastTimeUsed() > 0) {
                list.add(new RecentEntry(stats.getPackageName(), stats.getLastTimeUsed()));
            }
        }
        return list;
    }

    public static boolean containsPackage(List<RecentEntry> list, String packageName) {
        for (RecentEntry entry : list) {
            // A null packageName never matches.
            if (entry.packageName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    /** Labels that start with a letter or digit sort before those starting with a symbol. */
    public static boolean sortsFirst(String label) {
        // null and "" count as not sorting first.
        return label != null && label.length() > 0 && Character.isLetterOrDigit(label.charAt(0));
    }

    // ---- Wi-Fi and Bluetooth names ----

    /** Splits a '#'-joined list of Wi-Fi or Bluetooth names, as the settings store it. */
    public static List<String> parseDeviceNames(String joined) {
        List<String> names = new ArrayList<>();
        if (joined != null) {
            // Example: "#Home##Office" gives [Home, Office]. Empty pieces are dropped, and a name
            // containing '#' cannot be stored.
            for (String name : joined.split("#")) {
                if (name.length() > 0) {
                    names.add(name);
                }
            }
        }
        return names;
    }

    public static boolean containsDeviceName(List<String> names, String name) {
        // A null list or name gives false instead of throwing. The match is exact and
        // case-sensitive.
        return names != null && name != null && names.contains(name);
    }

    public static WifiInfo getWifiInfo(Context context) {
        return ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
    }

    /** SSID of the connected network, as the system reports it (quoted). */
    public static String getConnectedSsid(Context context) {
        WifiInfo info = getWifiInfo(context);
        return info == null ? null : info.getSSID();
    }

    public static String getSsid(WifiInfo info) {
        return info == null ? null : normalizeSsid(info.getSSID());
    }

    /** Strips the quotes around an SSID; null for no or an unknown network. */
    public static String normalizeSsid(String ssid) {
        // "<unknown ssid>" is what WifiInfo reports when no SSID is available.
        if (ssid == null || ssid.length() == 0 || ssid.equals("<unknown ssid>")) {
            return null;
        }
        // The length check keeps a lone quote from being cut to an invalid range. Example:
        // "\"Home\"" gives Home. An SSID without quotes is returned unchanged.
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            return ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /** Marker file: while it exists, the next Wi-Fi on/off change is the app's own and is kept. */
    public static File getWifiToggleFlagFile(Context context) {
        // This only names the marker; the file is not created here.
        return new File(context.getFilesDir(), "wifi_toggle_flag");
    }

    /** Marker file: while it exists, the next Bluetooth on/off change is the app's own. */
    public static File getBluetoothLockFile(Context context) {
        return new File(context.getFilesDir(), "bluetooth_toggle_flag");
    }

    // ---- files ----

    /** Copies src to dst (creating dst's folder); false on any failure. */
    public static boolean copyFile(String src, String dst) {
        File out = new File(dst);
        // getParentFile is null for a bare file name. The result of mkdirs is not checked, so a
        // failure shows up as the open failing.
        if (out.getParentFile() != null) {
            out.getParentFile().mkdirs();
        }
        // try-with-resources closes both streams on success and on failure.
        try (InputStream in = new FileInputStream(src); OutputStream os = new FileOutputStream(out)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                os.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            // A partly written dst is left in place.
            return false;
        }
    }

    public static boolean deleteRecursively(File file) {
        // listFiles is null for a plain file, which ends the recursion. Child failures are
        // ignored, but the final delete then fails on the non-empty folder.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        return file.delete();
    }

    /** True when an executable of that name (e.g. "su") is on the PATH. */
    public static boolean hasBinary(String name) {
        String path = System.getenv("PATH");
        if (path != null) {
            for (String dir : path.split(":")) {
                // Only existence is checked, not whether the file is executable.
                if (new File(dir, name).exists()) {
                    return true;
                }
            }
        }
        return false;
    }

    // ---- counts and statistics ----

    public static long getDurationMillis(int days) {
        // 24L makes the product long before it can overflow an int. 7 days give 604,800,000.
        return days * 24L * 60 * 60 * 1000;
    }

    /** Whole days since the app was first installed. */
    public static int getUseDays(Context context) {
        try {
            long installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
            // Integer division truncates, so 47 hours give 1 day.
            return (int) ((System.currentTimeMillis() - installed) / getDurationMillis(1));
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** Number of rows in one of the app's tables ("running", "screen"); -1 if it can't be read. */
    public static int getStatusCount(Context context, String table) {
        // A new helper is opened for each call and closed in finally, so no database handle is
        // kept.
        SQLiteOpenHelper helper = new AppDatabase.DatabaseHelper(context);
        try {
            // Any error, such as a missing table, gives -1.
            return (int) DatabaseUtils.queryNumEntries(helper.getReadableDatabase(), table);
        } catch (Exception e) {
            return -1;
        } finally {
            helper.close();
        }
    }

    /** Adds the bytes of sent intrusion-mail attachments to a stored running total. */
    public static void recordAttachmentSize(long size) {
        // Sizes reported before initialize are dropped.
        if (appContext == null) {
            return;
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
        // The total is kept under "mail_attachment_bytes" and starts at 0.
        prefs.edit().putLong("mail_attachment_bytes", prefs.getLong("mail_attachment_bytes", 0) + size).apply();
    }

    // ---- text and network ----

    public static boolean hasText(String text) {
        // Whitespace counts as text. Only null and "" give false.
        return !TextUtils.isEmpty(text);
    }

    public static boolean isValidEmail(String text) {
        // The whole string must match, not just part of it.
        return text != null && Patterns.EMAIL_ADDRESS.matcher(text).matches();
    }

    public static HttpsURLConnection openHttpsConnection(String url) throws IOException {
        // The cast throws ClassCastException for a URL that is not https.
        return (HttpsURLConnection) new URL(url).openConnection();
    }

    /** Form-encodes the map as UTF-8, e.g. {a=1, b=x y} gives "a=1&b=x+y". */
    public static String toQueryString(Map<String, String> params) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Pairs follow the map's iteration order.
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return sb.toString();
    }

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
    }

    /**
     * The relock rule for BaseActivity and BasePreferenceActivity: once the master password has
     * been set, a screen the user left (LockHelper.locked) asks for it again on resume.
     */
    public static boolean shouldLock(Activity activity) {
        // Only the password setting is read here. Whether the screen was left is for the caller to
        // check.
        return PreferenceManager.getDefaultSharedPreferences(activity)
                .getBoolean(activity.getString(R.string.pref_key_first_set_password), false);
    }
}
