/*
 * Caches what is known about installed activities. At construction it queries launchable
 * activities once and records a package-to-activity-class map and a list of ActivityEntry pairs.
 * Labels are looked up per activity through PackageManager and memoized in labelCache. Package
 * icons are trimmed by trimBitmap and memoized in iconCache, while activity icons are fetched
 * fresh on each call. findActivityName maps a package to an activity class for both label and icon
 * loading when no activity is given. IconLoaderThread fills missing labels in the background,
 * sorts with AppEntryComparator and posts callbacks to a Handler.
 */
package app.listeners;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import app.lockscreen.ViewUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.List;

public class AppInfoCache {
    /**
     * Process-wide singleton, created lazily by getInstance under the class monitor.
     */
    public static AppInfoCache instance;
    /**
     * Monitor guarding entries, labelCache and classNameByPackage; iconCache is read and written
     * outside it in loadIcon.
     */
    public Object lock;

    public List<ActivityEntry> entries;
    /**
     * Keyed by activity class name, not by package name.
     */
    public HashMap<String, String> labelCache;
    public HashMap<String, Drawable> iconCache;
    /**
     * When a package has several queried activities, the last one put wins. findActivityName can
     * also store a null value for a package it cannot resolve.
     */
    public HashMap<String, String> classNameByPackage;

    /**
     * Returns the uncached activity icon of the package's resolved activity, because
     * loadPackageIcon is false; the trimmed package icon path is not used.
     */
    public Drawable getAppIcon(Context context, String packageName) {
        return this.loadIcon(context, packageName, (String)null, false);
    }

    public AppInfoCache(Context context) {
        this.lock = new Object();
        this.entries = new ArrayList();
        this.labelCache = new HashMap();
        this.iconCache = new HashMap();
        this.classNameByPackage = new HashMap();
        // Both collections are filled under the same lock that findActivityName and getEntries
        // take.
        synchronized(this.lock) {
            List<ResolveInfo> launchables = queryLaunchableActivities(context);
            for(int i=0; i<launchables.size(); i++) {
                ActivityInfo activityInfo = launchables.get(i).activityInfo;
                this.classNameByPackage.put(activityInfo.packageName, activityInfo.name);
                this.entries.add(new ActivityEntry(activityInfo.packageName, activityInfo.name));
            }
        }
    }

    /**
     * The first caller's Context builds the instance, and Contexts passed by later callers are
     * ignored.
     */
    public static AppInfoCache getInstance(Context context) {
        synchronized(AppInfoCache.class) {
            if(instance == null) {
                instance = new AppInfoCache(context);
            }

            return instance;
        }
    }

    /**
     * The list starts with every MAIN/LAUNCHER activity. It then adds MAIN/HOME/DEFAULT
     * activities, except FallbackHome and this app's own home activities. Finally it adds up to
     * three fixed activities, each only if PackageManager resolves it. The same package can appear
     * more than once. This runs under the class monitor that getInstance also uses.
     */
    public static List<ResolveInfo> queryLaunchableActivities(Context context) {
        synchronized(AppInfoCache.class) {
            PackageManager pm = context.getPackageManager();
            Intent intent = new Intent("android.intent.action.MAIN", null);
            intent.addCategory("android.intent.category.LAUNCHER");
            List<ResolveInfo> activities = pm.queryIntentActivities(intent, 0);
            Intent homeIntent = new Intent("android.intent.action.MAIN", null);
            homeIntent.addCategory("android.intent.category.HOME");
            homeIntent.addCategory("android.intent.category.DEFAULT");
            List<ResolveInfo> homeActivities = pm.queryIntentActivities(homeIntent, 0);

            if (homeActivities != null) {
                // After a removal the index is stepped back, so the element that shifted into
                // position i is checked on the next pass.
                for (int i = 0; i < homeActivities.size(); ) {
                    ResolveInfo activity = homeActivities.get(i);
                    if (activity == null || activity.activityInfo == null || activity.activityInfo.name == null) {
                        continue;
                    }
                    if ((activity.activityInfo.packageName != null) &&
                            (activity.activityInfo.name.equals("com.android.settings.FallbackHome") || activity.activityInfo.packageName.equals(context.getPackageName()))) {
                        homeActivities.remove(activity);
                        i--;
                    }
                    i++;
                }
                activities.addAll(homeActivities);
            }

            // A missing component throws NameNotFoundException, which is swallowed, so that
            // activity is simply not added.
            try {
                ResolveInfo resolveInfo = new ResolveInfo();
                resolveInfo.activityInfo = pm.getActivityInfo(new ComponentName("com.android.packageinstaller", "com.android.packageinstaller.PackageInstallerActivity"), 0);
                activities.add(resolveInfo);
            } catch (PackageManager.NameNotFoundException e) {

            }
            try {
                ResolveInfo resolveInfo = new ResolveInfo();
                resolveInfo.activityInfo = pm.getActivityInfo(new ComponentName("com.google.android.packageinstaller", "com.android.packageinstaller.PackageInstallerActivity"), 0);
                activities.add(resolveInfo);
            } catch (PackageManager.NameNotFoundException e) {

            }
            // The third fixed activity is looked up only when ViewUtils reports its package
            // installed.
            if (ViewUtils.isPackageInstalled(context, "com.sec.android.app.controlpanel")) {
                try {
                    ResolveInfo resolveInfo = new ResolveInfo();
                    resolveInfo.activityInfo = pm.getActivityInfo(new ComponentName("com.sec.android.app.controlpanel", "com.sec.android.app.controlpanel.activity.JobManagerActivity"), 0);
                    activities.add(resolveInfo);
                } catch (PackageManager.NameNotFoundException e) {

                }
            }
            return activities;
        }
    }

    /**
     * With loadPackageIcon false, returns the activity icon straight from PackageManager and
     * returns null on any Throwable. With loadPackageIcon true, returns the cached application
     * icon, or loads it, trims transparent edges and caches the trimmed copy.
     */
    public final Drawable loadIcon(Context context, String packageName, String activityName, boolean loadPackageIcon) {
        Bitmap bitmap;
        if(!loadPackageIcon) {
            if(activityName == null) {
                activityName = findActivityName(context, packageName);
            }

            try {
                return context.getPackageManager().getActivityIcon(new ComponentName(packageName, activityName));
            } catch (Throwable e) {
                return null;
            }
        } else {
            Drawable drawable = this.iconCache.get(packageName);
            if(drawable != null) {
                return drawable;
            } else {
                try {
                    drawable = context.getPackageManager().getApplicationIcon(packageName);
                    if(drawable == null) {
                        return drawable;
                    }

                    // If the icon is not a BitmapDrawable, the cast throws and the catch below
                    // returns the untrimmed icon without caching it.
                    bitmap = trimBitmap(((BitmapDrawable)drawable).getBitmap());
                    if(bitmap == null) {
                        return drawable;
                    }

                    drawable = new BitmapDrawable(context.getResources(), bitmap);
                } catch (Throwable e) {
                    return drawable;
                }

                // Only the trimmed icon reaches the cache, so later calls for the same package
                // skip PackageManager entirely.
                try {
                    this.iconCache.put(packageName, drawable);
                } catch (Throwable e) {
                    ;
                }

                return drawable;
            }
        }
    }

    /**
     * Returns the cached class for a package. On a miss it requeries all activities and takes the
     * first whose package matches, storing the result even when it is null. Because a stored null
     * reads the same as a missing key, an unresolved package triggers a full requery on every
     * call.
     */
    public final String findActivityName(Context context, String packageName) {
        synchronized(this.lock) {
            String className = this.classNameByPackage.get(packageName);
            if(className == null) {
                List<ResolveInfo> launchables = queryLaunchableActivities(context);

                for(int i=0; i<launchables.size(); i++) {
                    if(packageName.equals(launchables.get(i).activityInfo.packageName)) {
                        className = launchables.get(i).activityInfo.name;
                        break;
                    }
                }

                this.classNameByPackage.put(packageName, className);
            }

            return className;
        }
    }

    public String getAppLabel(Context context, String packageName) {
        return this.loadLabel2(context, packageName, (String)null);
    }

    /**
     * Returns the label of one activity, memoized by activity class name. The lookup runs under
     * the lock, so concurrent callers wait on PackageManager. Any exception leaves the label null
     * and nothing is cached, so the next call tries again.
     */
    public String loadLabel2(Context context, String packageName, String activityName) {
        if(activityName == null) {
            activityName = this.findActivityName(context, packageName);
        }

        synchronized(this.lock) {
            String label = this.labelCache.get(activityName);
            if(label == null) {
                PackageManager pm = context.getPackageManager();

                try {
                    WeakReference ref = new WeakReference(pm.getActivityInfo(new ComponentName(packageName, activityName), 0));
                    label = ((ActivityInfo)ref.get()).loadLabel(pm).toString();
                } catch (Exception e) {
                    ;
                }

                if(label != null) {
                    this.labelCache.put(activityName, label);
                }
            }

            return label;
        }
    }

    /**
     * Returns an uncached activity icon for an explicit activity; when activityName is null, it
     * falls back to the package's resolved activity.
     */
    public Drawable getActivityIcon2(Context context, String packageName, String activityName) {
        return this.loadIcon(context, packageName, activityName, false);
    }

    // Crops fully transparent rows and columns from the edges of the bitmap.
    public static Bitmap trimBitmap(Bitmap bitmap) {
        int height = bitmap.getHeight();
        int width = bitmap.getWidth();
        int left = 0;
        int top = 0;
        int right = width;
        int bottom = height;
        // A row counts as blank only when every pixel is the int 0, meaning fully transparent with
        // no color bits.
        int[] blankPixels = new int[width];
        int[] linePixels = new int[width];
        Arrays.fill(blankPixels, 0);

        int mh;
        // Scans rows from the top for the first non-blank one; if every row is blank, top stays 0.
        for(mh = 0; mh < height; ++mh) {
            bitmap.getPixels(linePixels, 0, width, 0, mh, width, 1);
            if(!Arrays.equals(blankPixels, linePixels)) {
                top = mh;
                break;
            }
        }

        // Scans rows from the bottom but stops above top, so bottom stays at height when no
        // non-blank row lies below top.
        for(mh = height - 1; mh > top; --mh) {
            bitmap.getPixels(linePixels, 0, width, 0, mh, width, 1);
            if(!Arrays.equals(blankPixels, linePixels)) {
                bottom = mh;
                break;
            }
        }

        blankPixels = new int[height];
        linePixels = new int[height];
        Arrays.fill(blankPixels, 0);

        int mw;
        for(mw = 0; mw < width; ++mw) {
            // With stride 1 and width 1, getPixels reads one column of height pixels into
            // linePixels.
            bitmap.getPixels(linePixels, 0, 1, mw, 0, 1, height);
            if(!Arrays.equals(blankPixels, linePixels)) {
                left = mw;
                break;
            }
        }

        for(mw = width - 1; mw > left; --mw) {
            bitmap.getPixels(linePixels, 0, 1, mw, 0, 1, height);
            if(!Arrays.equals(blankPixels, linePixels)) {
                right = mw;
                break;
            }
        }

        // right and bottom are inclusive indices, hence the +1. For example, a 48x48 icon whose
        // visible pixels span rows 4..43 and columns 2..45 is cropped from (2, 4) to 44 wide and
        // 40 high.
        return Bitmap.createBitmap(bitmap, left, top, right - left + 1, bottom - top + 1);
    }

    /**
     * Returns the live list rather than a copy; the lock covers only the read of the field.
     */
    public List<ActivityEntry> getEntries() {
        synchronized(this.lock) {
            return this.entries;
        }
    }

    /**
     * Package name and activity class of one queried activity.
     */
    public static class ActivityEntry {
        public String packageName;
        public String activityName;

        public ActivityEntry(String packageName, String activityName) {
            this.packageName = packageName;
            this.activityName = activityName;
        }
    }

    /**
     * Mutable row model shared by list adapters and the loader thread. A null label makes
     * AppEntryComparator fall back to packageName, and id and position start at -1.
     */
    public static class AppEntry {
        public String groupName;
        public String label;
        public Drawable icon;
        public String packageName;
        public String activityName;
        public int id = -1;
        public int position = -1;
        public boolean selected;
        public boolean pinned;
        public boolean disabled;
        public boolean fakeLocked;
    }

    /**
     * A row of an AppListViewPage: a locked app with its fake and notification lock, or an app
     * with its own screen settings (-1 brightness or rotation means not set).
     */
    public static class AppInfo extends AppEntry {
        public boolean notificationLocked;
        public boolean keepScreenOn;
        public int screenBrightness = -1;
        public int screenRotation = -1;
    }

    /**
     * Background pass over a list of AppEntry. It loads missing labels through the singleton
     * cache, sorts the list in place, and posts callbacks that run on the handler's thread.
     */
    public static class IconLoaderThread extends Thread {
        public Handler handler;
        public List<AppEntry> entries;
        public Runnable completionCallback;
        public Runnable sortedCallback;
        public Context context;


        /**
         * The fourth argument is not kept, so completionCallback starts null and posts only if the
         * public field is assigned later.
         */
        public IconLoaderThread(List<AppEntry> entires, Context context, Handler handler, Runnable runnable, Runnable sortedCallback) {
            this.entries = entires;
            this.context = context;
            this.handler = handler;
            this.completionCallback = null;
            this.sortedCallback = sortedCallback;
        }

        @Override
        public void run() {
            int i;
            for(i = 0; i < this.entries.size(); ++i) {
                AppEntry entry = this.entries.get(i);
                // Entries that already have a label are left untouched, so labels set by the
                // caller survive.
                if(entry.label == null) {
                    entry.label = AppInfoCache.getInstance(this.context).loadLabel2(this.context, entry.packageName, entry.activityName);
                }
            }

            // If another thread changes the list during the sort, the
            // ConcurrentModificationException is dropped and the callbacks below are still posted.
            try {
                Collections.sort(this.entries, new AppEntryComparator(this));
            } catch (ConcurrentModificationException e) {
            }

            // When both callbacks are set, completionCallback is posted before sortedCallback.
            if(this.completionCallback != null) {
                handler.post(this.completionCallback);
            }

            if(this.sortedCallback != null) {
                handler.post(this.sortedCallback);
            }
            System.gc();
        }
    }
}
