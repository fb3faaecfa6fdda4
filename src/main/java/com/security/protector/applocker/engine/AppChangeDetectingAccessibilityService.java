/*
 * Watches accessibility window-state changes and turns each one that names a real activity into a
 * broadcast to this app carrying its package and class. onCreate builds the list of home-screen
 * packages first, and isLauncherPackage reads that list to hold back launcher events. A launcher
 * event is held back when it follows a broadcast too closely, or when gesture navigation raises it
 * while another app is still in front. After each broadcast the service restarts the lock service
 * if the user has enabled it and it isn't running.
 */
package com.security.protector.applocker.engine;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;

import com.security.protector.applocker.R;
import com.security.protector.applocker.receiver.BootReceiver;

import app.ads.loader.AdHelper;
import app.lockscreen.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class AppChangeDetectingAccessibilityService extends AccessibilityService {
    public String[] launcherPackages;

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        Log.i("test", event.getPackageName() + ", " + event.getClassName());
        if (event.getEventType() != AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED
                || event.getPackageName() == null) {
            return;
        }

        String pkg = event.getPackageName().toString();
        String cls = event.getClassName() != null ? event.getClassName().toString() : "";

        boolean isActivity = false;
        // getActivityInfo throws when the package and class pair isn't a declared activity; any
        // throwable leaves isActivity false, so the event is dropped.
        try {
            getPackageManager().getActivityInfo(new ComponentName(pkg, cls), 0);
            isActivity = true;
        } catch (Throwable e) {
        }
        if (!isActivity) {
            return;
        }

        // On Android P and later, a launcher event within 500 ms of the last broadcast is ignored;
        // e.g. last broadcast at 10000 ms and a launcher event at 10300 ms gives 300 < 500, so
        // nothing is sent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && System.currentTimeMillis() - lastDetectionTime < 500
                && isLauncherPackage(pkg)) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && isLauncherPackage(pkg)) {
            Resources resources = getResources();
            int res = resources.getIdentifier("config_navBarInteractionMode", "integer", "android");
            if (resources.getInteger(res)
                    == 2/*NAV_BAR_MODE_GESTURAL*/) {
                // Pauses the event thread for 200 ms before reading usage stats, then scans every
                // event from 30 s before to 10 s after now and keeps the last MOVE_TO_FOREGROUND.
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                }
                long now = System.currentTimeMillis();
                UsageStatsManager usm = ((UsageStatsManager)getSystemService(
                        Context.USAGE_STATS_SERVICE));
                UsageEvents ue = usm.queryEvents(now - 30000, now + 10000);
                String lastMoveForeground = null;
                if (ue != null && ue.hasNextEvent()) {
                    UsageEvents.Event e = null;
                    while (ue.hasNextEvent()) {
                        UsageEvents.Event next = new UsageEvents.Event();
                        ue.getNextEvent(next);
                        if (next.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                            e = next;
                        }
                    }
                    if (e != null) {
                        lastMoveForeground = e.getPackageName();
                    }
                }
                // If that latest foreground package is some other app, the launcher event is
                // dropped; missing usage data or a launcher result lets it through.
                if (lastMoveForeground != null && !isLauncherPackage(lastMoveForeground)) {
                    return;
                }
            }
        }

        // The broadcast goes only to this app's own package, and lastDetectionTime is stamped
        // after sending, which is what the 500 ms check above compares against.
        Intent intent = new Intent("ACTION_ACCESSIBILITY_APP_DETECTING");
        intent.putExtra("EXTRA_PACKAGE_NAME", pkg);
        intent.putExtra("EXTRA_ACTIVITY_NAME", cls);
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
        lastDetectionTime = System.currentTimeMillis();

        // From API 25 on, every detected activity restarts the lock service when the enable
        // preference is true and the service isn't running; the default preferences file is read
        // with MODE_MULTI_PROCESS.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1
                && !AdHelper.isLockServiceRunning(this)) {
            Context context = this;
            SharedPreferences pref = context
                    .getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(this),
                            Context.MODE_MULTI_PROCESS);
            if (pref.getBoolean(getString(R.string.pref_key_service_enable), false)) {
                AdHelper.startLockService(this);
            }
        }

        // notificationTimeout is set to 0 once per service instance, on the first handled activity
        // event for which getServiceInfo is not null.
        if (!serviceInfoUpdated) {
            AccessibilityServiceInfo info = getServiceInfo();
            if (info != null) {
                info.notificationTimeout = 0;
                setServiceInfo(info);
                serviceInfoUpdated = true;
            }
        }
    }

    @Override
    public void onInterrupt() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        BootReceiver.startLockOnBoot(this);
        // Resolves the activities for the HOME intent, keeping each enabled package except
        // com.android.settings.
        PackageManager pm = getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        List<String> packages = new ArrayList<>();
        List<ResolveInfo> result = pm.queryIntentActivities(intent, 0);
        for (int i=0; i<result.size(); i++)
        {
            String pkg = result.get(i).activityInfo.packageName;
            if (!pkg.equals("com.android.settings") && ViewUtils.isPackageEnabled(this, pkg)){
                packages.add(pkg);
            }
        }
        String[] packageArray = new String[packages.size()];
        for (int i=0; i<packages.size(); i++){
            packageArray[i] = packages.get(i);
        }
        // narrow the list to the preferred launcher when it is one of the home apps
        String preferedUser = ViewUtils.getPreferredLauncher(this);
        if (preferedUser != null){
            for (int i=0; i < packageArray.length; i++){
                if (preferedUser.equals(packageArray[i])){
                    packageArray = new String[]{preferedUser};
                    break;
                }
            }
        }
        launcherPackages = packageArray;
    }

    /**
     * Linear match against launcherPackages, which onCreate must already have filled; returns
     * false when no entry equals packageName.
     */
    public final boolean isLauncherPackage(String packageName){
        for (String pkg : launcherPackages){
            if (pkg.equals(packageName)){
                return true;
            }
        }
        return false;
    }

    /**
     * Time in ms of the last broadcast sent by onAccessibilityEvent; 0 until the first one.
     */
    public long lastDetectionTime;
    public boolean serviceInfoUpdated;
}
