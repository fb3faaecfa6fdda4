package com.security.protector.applocker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import app.ads.loader.AdHelper;
import app.lockscreen.LockSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * This app's home screen, enabled for entire lock (and for the recent-apps lock from API 28): HOME
 * opens it, and it opens the launcher chosen in the entire-lock settings at once. Without a
 * chosen launcher, SelectHomeActivity asks for one.
 */
public class SAProtectorHomeActivity extends Activity {

    /**
     * The home activities of the other launchers, without this app and the settings' fallback
     * home.
     */
    public static List<ResolveInfo> queryLauncherActivities(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        List<ResolveInfo> launchers = new ArrayList<>();
        for (ResolveInfo resolveInfo : context.getPackageManager().queryIntentActivities(intent, 0)) {
            String pkg = resolveInfo.activityInfo.packageName;
            // Leaving this app out keeps HOME from choosing this screen again. The settings
            // package is left out too, so it is never offered.
            if (!pkg.equals(context.getPackageName()) && !pkg.equals("com.android.settings")) {
                launchers.add(resolveInfo);
            }
        }
        return launchers;
    }

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(AdHelper.wrapContext(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null while no launcher has been chosen.
        String preferred = (String) LockSettings.getInstance(this).values.get(R.string.pref_key_preferred_home_launcher_packagename);
        ResolveInfo launcher = null;
        if (preferred != null) {
            // Matched on the package only; the first home activity of that package wins.
            for (ResolveInfo resolveInfo : queryLauncherActivities(this)) {
                if (resolveInfo.activityInfo.packageName.equals(preferred)) {
                    launcher = resolveInfo;
                    break;
                }
            }
        }
        // A launcher that was never chosen, or is gone, is asked for again.
        Intent intent;
        if (launcher != null) {
            intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        } else {
            intent = new Intent(this, SelectHomeActivity.class);
        }
        // The launcher opens in a task of its own, not in the task of this screen, which finishes
        // at once.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A launcher that cannot be started is skipped, and this screen still finishes.
        try {
            startActivity(intent);
        } catch (Exception ignored) {
        }
        finish();
    }
}
