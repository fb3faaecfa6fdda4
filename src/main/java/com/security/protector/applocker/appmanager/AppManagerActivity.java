/*
 * Lists the user-installed (non-system) apps with their name, version, size, install date, icon
 * and a backup status label. It also lets the user sort the list, open the backup and restore
 * screens, and uninstall an app through uninstallApp. App data lives in an "apps" database table:
 * loadApps brings that table in line with the package manager, rebuilds the static appInfos list
 * from it and binds the list to AppListAdapter, with icons cached as PNG files under iconDir. On
 * the first launch an AppScanTask thread is started instead; on later launches onCreate sets
 * mNeedsReload and mNeedsRefresh, so onResume reloads the list and then starts a BackupInfoLoader
 * thread. finish sets mFinished, which loadBackupInfo checks, then recycles the icon bitmaps and
 * clears the shared lists.
 */
package com.security.protector.applocker.appmanager;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.security.protector.applocker.R;
import com.security.protector.applocker.preference.ProtectPreferenceActivity;

import app.ads2.AdConfig2.AdBannerLoader;
import app.manager.database.AppDatabase;
import app.manager.listeners.AppScanTask;
import app.manager.listeners.BackupInfoLoader;
import app.manager.listeners.DateAscComparator;
import app.manager.listeners.DateDescComparator;
import app.manager.listeners.DelayedStartTask;
import app.manager.listeners.DescSizeComparator;
import app.manager.listeners.ItemClickListener;
import app.manager.listeners.ItemLongClickListener;
import app.manager.listeners.NameAscComparator;
import app.manager.listeners.InstallDateAscComparator;
import app.manager.listeners.NameDescComparator;
import app.manager.listeners.InstallDateDescComparator;
import app.manager.listeners.PopupMenuListener;
import app.manager.listeners.SortChoiceListener;
import app.manager.listeners.VersionAscComparator;
import app.lockscreen.ViewUtils;

import app.ads.loader.AdHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class AppManagerActivity extends Activity {

    /**
     * Directory for cached app icons, one file per app named "<packageName>.png". saveIcon writes
     * these files, loadApps reads them, and loadApps deletes the file when its package is gone.
     */
    public static final String iconDir = ProtectPreferenceActivity.appLockerDirPath + "/" + "icon";

    /**
     * Set by uninstallApp just before the system uninstall screen opens. onResume reads it on
     * return to decide whether to check if the package is still installed.
     */
    public boolean mWaitingUninstall;
    public AppInfo mPendingAppInfo;
    /**
     * When true, the next onResume calls startBackupInfoLoading and then clears the flag.
     */
    public boolean mNeedsRefresh;
    /**
     * When true, the next onResume calls loadApps and then clears the flag. onResume handles it
     * before mNeedsRefresh, because startBackupInfoLoading does nothing while appInfos is null.
     */
    public boolean mNeedsReload;
    /**
     * Set in finish. loadBackupInfo checks it on each file and throws to stop a backup scan that
     * is still running after the activity has closed.
     */
    public boolean mFinished;
    /**
     * Only measured below Android N; on newer versions it stays false. It chooses between the
     * window with no title bar plus the full options menu, and the action bar with a popup
     * overflow item.
     */
    public boolean mHasMenuKey;
    /**
     * Read from a preference that defaults to true. It stays true through the first onResume,
     * which only clears it, so loadApps does not run on the first launch.
     */
    public boolean mIsFirstRun;
    public ListView mListView;
    public AppListAdapter mAdapter;
    /**
     * Static, so it is shared with code that holds no reference to this activity. loadApps
     * replaces it as a whole, finish empties it while synchronized on it, and the adapter shows
     * this same list object.
     */
    public static List<AppInfo> appInfos;  // appdatabaseから取得したappinfoを格納する

    public AdBannerLoader mAdWorker;


    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(AdHelper.wrapContext(base));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // メニューキーのある機器ではタイトルバーを表示しない
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            // hasPermanentMenuKey reports whether the device has a hardware menu key.
            ViewConfiguration viewConfig = ViewConfiguration.get(this);
            mHasMenuKey = viewConfig.hasPermanentMenuKey();
        }

        if (mHasMenuKey) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);  // ActionBar非表示
        } else {
            ActionBar actionBar = getActionBar();
            if (actionBar != null) {
                actionBar.setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
                actionBar.setTitle(R.string.notf_btn_app_manager);
            }
        }

        setContentView(R.layout.app_manager_main);
        Intent intent = getIntent();
        // The delayed task is scheduled only when the activity was not opened as a tab. It runs
        // 2000 ms after onCreate on the main thread's Handler.
        final boolean isCalledFromTab = intent.getBooleanExtra("EXTRA_IS_TAB", false);
        if (!isCalledFromTab) new Handler().postDelayed(new DelayedStartTask(this), 2000);

        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);

        // Both the backup directory and the icon directory are created on every launch; mkdirs
        // simply returns false if a directory already exists.
        new File(AppManagerBackupActivity.backupDirectory).mkdirs();

        // アイコンフォルダーを作成、.nomediaの生成
        new File(iconDir).mkdirs();
        // The empty .nomedia file keeps the cached icons out of media scans. A failure to create
        // it is ignored, because icons are still saved without it.
        try {
            new File(iconDir, ".nomedia").createNewFile();
        } catch (IOException e) {
        }

        mIsFirstRun = pref.getBoolean(getString(R.string.pref_key_app_manager_initial_processing), true);
        Log.i("test", "mIsFirstRun : "+mIsFirstRun);
        // On later launches no scan runs here. The two flags let onResume load the list from the
        // database and then load backup info.
        if (!mIsFirstRun) {
            mNeedsReload = true;
            mNeedsRefresh = true;
        } else {
            // This stays true only if the scan is started. Without mounted external storage the
            // preference is left untouched, so the first-run path runs again on the next launch.
            boolean saveSharedPreference = true;

            if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                new AlertDialog.Builder(this)
                        .setTitle(R.string.dialog_notifications)
                        .setMessage(R.string.dialog_msg_insert_sdcard)
                        .setPositiveButton(R.string.dialog_ok, null)
                        .show();
                saveSharedPreference = false;
            } else {
                List<ApplicationInfo> applicationInfos = new ArrayList<>();
                final PackageManager pm = getPackageManager();
                List<ApplicationInfo> packages = pm.getInstalledApplications(0);
                // A package counts as a user app when FLAG_SYSTEM is not set in its flags. For
                // example, flags holding only FLAG_SYSTEM give (flags & FLAG_SYSTEM) ==
                // FLAG_SYSTEM, and that package is skipped.
                for(int i=0; i < packages.size(); i++) {
                    ApplicationInfo packageInfo = packages.get(i);
                    if((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) != ApplicationInfo.FLAG_SYSTEM) {
                        applicationInfos.add(packageInfo);
                    }
                }

                final Handler handler = new Handler();
                final ProgressDialog dialog = new ProgressDialog(this);
                dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                dialog.setTitle(R.string.dialog_notifications);
                dialog.setMessage(getString(R.string.dialog_msg_save_apps_info));
                // The progress maximum equals the number of user apps found, so each app the scan
                // task processes can move the bar by one.
                dialog.setMax(applicationInfos.size());
                dialog.setCancelable(false);
                dialog.show();

                // The scan runs on its own thread and gets the main-thread handler and the dialog,
                // so it can post its updates back to the UI thread.
                new Thread(new AppScanTask(this, applicationInfos, handler, dialog)).start();
            }

            // The flag is written right after the scan thread starts, not when the scan finishes.
            if (saveSharedPreference) {
                pref.edit().putBoolean(getString(R.string.pref_key_app_manager_initial_processing), false).commit();
            }
        }
    }

    /**
     * Each cleanup step has its own try block, so a failure while destroying the ad banner does
     * not skip releasing the views.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            if (mAdWorker != null) {
                mAdWorker.destroy();
                mAdWorker = null;
            }
        } catch (Throwable ignored) {
        }
        try {
            ViewUtils.releaseViews(this);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Devices with a menu key get the full menu directly. Other devices get a menu whose popup
     * item opens the same full menu in onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(mHasMenuKey?R.menu.app_manager_main_menu:R.menu.app_manager_popup_menu, menu);
        return true;
    }

    /**
     * Only the hardware-menu layout contains the backup item here. It is disabled while the
     * progress bar shown by startBackupInfoLoading is visible.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (mHasMenuKey) {
            MenuItem item = menu.findItem(R.id.app_manager_main_menu_backup);
            ProgressBar progressBar = (ProgressBar)findViewById(R.id.backupinfo_loading_progressbar);
            int visibility = progressBar.getVisibility();
            if (visibility == View.VISIBLE) {
                item.setEnabled(false);
            } else {
                item.setEnabled(true);
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The popup is anchored to the action-bar item itself and inflates the same menu as the
        // hardware-menu path. Its clicks go to PopupMenuListener, not back to this method.
        if (item.getItemId() == R.id.app_manager_menu_popup) {
            PopupMenu popup = new PopupMenu(this, findViewById(R.id.app_manager_menu_popup));
            popup.getMenuInflater().inflate(R.menu.app_manager_main_menu, popup.getMenu());

            // バックアップ情報更新中はバックアップメニューを無効にする
            MenuItem menuItem = popup.getMenu().findItem(R.id.app_manager_main_menu_backup);
            ProgressBar progressBar = (ProgressBar)findViewById(R.id.backupinfo_loading_progressbar);
            int visibility = progressBar.getVisibility();
            if (visibility == View.VISIBLE) {
                menuItem.setEnabled(false);
            } else {
                menuItem.setEnabled(true);
            }

            popup.setOnMenuItemClickListener(new PopupMenuListener(this));
            popup.show();
            return true;
        }else if (item.getItemId() == R.id.app_manager_main_menu_sort) {
            // The saved sort index pre-selects the matching entry of the sort array (0 if nothing
            // is saved). That index is the same number sortApps expects.
            final CharSequence[] items = getResources().getTextArray(R.array.app_manager_sort_array);
            final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
            final int currentChoice = pref.getInt(getString(R.string.pref_key_app_manager_sort), 0);

            new AlertDialog.Builder(this)
                    .setTitle(R.string.dialog_title_sort)
                    .setSingleChoiceItems(items, currentChoice, new SortChoiceListener(this, pref))
                    .show();
            return true;
        } else if ((item.getItemId() == R.id.app_manager_main_menu_backup)||
                (item.getItemId() == R.id.app_manager_main_menu_restore)){

            // Backup and restore both need mounted external storage. Without it a notice is shown
            // and the item still counts as handled.
            if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                new AlertDialog.Builder(this)
                        .setTitle(R.string.dialog_notifications)
                        .setMessage(R.string.dialog_msg_insert_sdcard)
                        .setPositiveButton(R.string.dialog_ok, null)
                        .show();
                return true;
            }

            // Request code 1 means backup and 2 means restore. onActivityResult only handles code
            // 1.
            int requestCode;
            if (item.getItemId() == R.id.app_manager_main_menu_backup) {
                requestCode = 1;
            } else {
                requestCode = 2;
                // After a restore, the set of installed apps may have changed, so onResume on
                // return reloads the list and the backup info.
                mNeedsReload = true;
                mNeedsRefresh = true;
            }
            startActivityForResult(new Intent(this,
                    (item.getItemId() == R.id.app_manager_main_menu_backup)? AppManagerBackupActivity.class: AppManagerRestoreActivity.class),
                    requestCode);
            return true;
        }
        return false;
    }

    /**
     * After a successful backup every row's backupState is set to 0, which shows an empty label.
     * The refresh flag then makes onResume reload the real backup states.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == 1) && (resultCode == AppManagerBackupActivity.RESULT_OK)) {
            for (int i=0; i<appInfos.size(); i++) {
                appInfos.get(i).backupState = 0;
            }

            if (mAdapter != null) mAdapter.notifyDataSetChanged();

            mNeedsRefresh = true;
        }
    }

    @Override
    public void onResume() {
        // Runs after onCreate and after returning from the backup, restore or uninstall screens.
        super.onResume();

        if (!mIsFirstRun) {  //初回でない場合はここに来る
            if (mNeedsReload) {  //loadappsが走る
                loadApps();
                mNeedsReload = false;
            }
            if (mNeedsRefresh) {  //バックアップ情報を読み込むスレッドが走る
                startBackupInfoLoading();
                mNeedsRefresh = false;
            }
            // The app is dropped from the list only when it is no longer installed; otherwise it
            // stays, and in both cases the pending uninstall wait ends here.
            if (mWaitingUninstall) {
                // If mPendingAppInfo is null, mWaitingUninstall stays true and the check is tried
                // again on the next resume.
                if (mPendingAppInfo != null) {
                    if (!ViewUtils.isPackageInstalled(this, mPendingAppInfo.packageName)) {
                        appInfos.remove(mPendingAppInfo);
                        mAdapter.notifyDataSetChanged();
                    }
                    mWaitingUninstall = false;
                }
            }
        } else {
            // Reached only on the first resume of a first launch. Clearing the flag lets later
            // resumes in this instance use the branch above.
            mIsFirstRun = false;
        }
    }

    /**
     * Opens the system uninstall screen for the package with an ACTION_DELETE intent. Before that
     * it records the app in mPendingAppInfo, so onResume can drop the row once the package is
     * gone.
     */
    public void uninstallApp(AppInfo appInfo) {
        AdHelper.setPackageAllowed(this, "com.android.packageinstaller", true);

        // These fields are set before the intent starts, because onResume can run as soon as the
        // uninstall screen closes.
        mWaitingUninstall = true;
        mPendingAppInfo = appInfo;
        try {
            Log.i("test", "uninstallPackage");
            startActivity(new Intent(
                    Intent.ACTION_DELETE, Uri.parse("package:" + appInfo.packageName)));
        } catch (Exception e) {
            Log.i("test", e.getMessage());
        }
    }

    /**
     * Releases the list's memory as the activity closes. mFinished is set first, so a running
     * backup scan stops at its next file.
     */
    @Override
    public void finish() {
        super.finish();
        mFinished = true;
        if (appInfos != null) {
            synchronized (appInfos) {
                // The icons are first collected and removed from the rows, and the adapter is
                // told, before any bitmap is recycled. This keeps the list from drawing a recycled
                // bitmap.
                List<Drawable> list = new ArrayList<>();
                for (int i=0; i<appInfos.size(); i++) {
                    list.add(appInfos.get(i).icon);
                    appInfos.get(i).icon = null;
                }

                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }

                for (int i=0; i<list.size(); i++) {
                    final Drawable drawable = list.get(i);
                    // Each non-null icon is cast to BitmapDrawable, as loadApps creates them from
                    // PNG files with Drawable.createFromPath.
                    if (drawable != null) ((BitmapDrawable)drawable).getBitmap().recycle();
                }
                appInfos.clear();
                list.clear();
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
        // Clears the restore screen's static item list under its own lock.
        synchronized (AppManagerRestoreActivity.restoreItems) {
            AppManagerRestoreActivity.restoreItems.clear();
        }

        System.gc();
    }

    /**
     * Binds AppInfo rows to the item layout given in the constructor, reusing recycled views when
     * the ListView provides them.
     */
    public class AppListAdapter extends ArrayAdapter<AppInfo> {
        public int mLayoutResId;
        public String todayDate;
        public String yesterdayDate;

        public AppListAdapter(Context context, int resource, List<AppInfo> objects) {
            super(context, resource, objects);
            mLayoutResId = resource;

            // The "yyyy/MM/dd" format matches the install_date strings written by
            // buildContentValues, so the rows' dates can be compared as plain strings.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
            Date date = new Date(System.currentTimeMillis());
            this.todayDate = dateFormat.format(date);

            // Today and yesterday are worked out once, when the adapter is built. With a list
            // built on 2020/03/01, a row dated 2020/02/29 shows the "yesterday" text until
            // loadApps builds a new adapter.
            date.setTime(System.currentTimeMillis() - (long)(24 * 60 * 60 * 1000));
            this.yesterdayDate = dateFormat.format(date);
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater)this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(mLayoutResId, null);
            }

            try {
                // データの取り出し
                AppInfo appInfo = this.getItem(position);

                // コンポーネント
                TextView versionTextView = (TextView)view.findViewById(R.id.app_manager_app_date_text);
                TextView backupTextView = (TextView)view.findViewById(R.id.app_manager_app_backup_text);
                ImageView iconView = (ImageView)view.findViewById(R.id.app_manager_icon_imageview);

                // アプリ名の取得
                TextView appNameTextView = (TextView)view.findViewById(R.id.app_manager_app_name_text);
                appNameTextView.setText(appInfo.appName);

                // インストールタイプの取得 -> version name
                TextView typeTextView = (TextView)view.findViewById(R.id.app_manager_app_version_text);
                typeTextView.setText(appInfo.versionName);

                // サイズの取得
                TextView sizeTextView = (TextView)view.findViewById(R.id.app_manager_app_size_text);
                // The size in bytes is divided by 1024*1024 and formatted with the default locale.
                // For example, 5,242,880 bytes becomes "5.00MB".
                sizeTextView.setText(String.format("%.2f", appInfo.size / (1024f * 1024f)) + "MB");

                // 日付
                String date = appInfo.installDate;
                if (appInfo.installDate != null && appInfo.installDate.equals(todayDate)) {
                    date = getString(R.string.today_text);
                } else if (appInfo.installDate != null && appInfo.installDate.equals(yesterdayDate)) {
                    date = getString(R.string.yesterday_text);
                }
                versionTextView.setText(date);

                // バックアップ
                String backupStateText = "";
                int backupStateTextColor = Color.BLACK;
                // backupState 1, 2 and 3 each map to their own text and color. Any other value,
                // including 0, shows an empty black label.
                if (appInfo.backupState == 1) {
                    backupStateText = getString(R.string.backup_state_backup);
                    backupStateTextColor = getResources().getColor(R.color.backup_state_backup);
                } else if (appInfo.backupState == 2) {
                    backupStateText = getString(R.string.backup_state_old_backup);
                    backupStateTextColor = getResources().getColor(R.color.backup_state_old_backup);
                } else if (appInfo.backupState == 3) {
                    backupStateText = getString(R.string.backup_state_protected);
                    backupStateTextColor = getResources().getColor(R.color.backup_state_protected);
                }
                backupTextView.setText(backupStateText);
                backupTextView.setTextColor(backupStateTextColor);

                // アイコンの取得
                Drawable appIcon;
                // A row with no cached icon shows the default icon. If loading that icon runs out
                // of memory, the image is cleared instead.
                if (appInfo.icon == null) {
                    try {
                        appIcon = getContext().getResources()
                                .getDrawable(R.drawable.base_icon);
                    } catch (OutOfMemoryError e) {
                        appIcon = null;
                    }
                } else {
                    appIcon = appInfo.icon;
                }
                iconView.setImageDrawable(appIcon);
            } catch (IndexOutOfBoundsException e) {
            }

            return view;
        }
    }

    /**
     * One row of the list, filled by loadApps from the apps table. backupState is read by the
     * adapter and reset by onActivityResult.
     */
    public static class AppInfo {
        public String packageName;
        public String appName;
        public long size;
        public String installDate;
        public String versionName;
        public int versionCode;
        public int backupState;
        public Drawable icon;
        public long runCount;
        public String extra;

        /**
         * The string fields start empty so the list never shows null text. Numbers default to 0
         * and icon to null.
         */
        public AppInfo() {
            packageName = "";
            appName= "";
            installDate = "";
            versionName = "";
        }
    }

    /**
     * A backup file's version code and full path, keyed by package name in loadBackupInfo.
     */
    public static class BackupFileInfo {
        public int versionCode;
        public String path;
    }

    // ファイル名の最初の括弧にパッケージ名、最後の括弧にバージョンコードが入っている
    //例としては
    //name(packagename)(20).apk
    public HashMap<String, BackupFileInfo> loadBackupInfo() throws Exception {
        // Scans the backup directory and maps each lower-cased package name to its file's version
        // code and path. If the directory does not exist, the result is an empty map.
        final HashMap<String, BackupFileInfo> map = new HashMap<>();

        final File backupDir = new File(AppManagerBackupActivity.backupDirectory);
        if (!backupDir.exists()) return map;

        // The directory is listed again on every pass and for each file's path, so the loop works
        // on fresh listings.
        for (int i=0; i < backupDir.listFiles().length; i++) {
            // Throwing here ends the scan early after finish. The caller receives an exception
            // instead of a partial map.
            if (mFinished) throw new Exception();

            String fileName = backupDir.listFiles()[i].getName();
            try {
                // For example, "Mail(com.Foo.Mail)(1203).apk" gives the key "com.foo.mail" and
                // version code 1203. A name with no "(" makes substring get an end of -1 and throw
                // IndexOutOfBoundsException, so the file is skipped.
                String packageName = fileName.substring(fileName.indexOf("(") + 1, fileName.indexOf(")")).toLowerCase();

                // A name with only one pair of parentheses reads the package name as the version
                // text, so parseInt fails and the file is skipped.
                String versionText = fileName.substring(fileName.lastIndexOf("(") + 1, fileName.lastIndexOf(")"));
                int versionCode = Integer.parseInt(versionText);

                BackupFileInfo backupFileInfo = new BackupFileInfo();
                backupFileInfo.versionCode = versionCode;
                backupFileInfo.path = backupDir.listFiles()[i].getPath();

                // If two files give the same package, the one listed later replaces the earlier
                // entry.
                map.put(packageName.toLowerCase(), backupFileInfo);
            } catch (IndexOutOfBoundsException e) {
            } catch(NumberFormatException e) {
            }
        }

        return map;
    }

    /**
     * Sort indexes 0 to 7 match the entries of the sort dialog. Any other index leaves no
     * comparator, so nothing is sorted and the list keeps its order.
     */
    public void sortApps(int sortType) {
        Comparator comparator = null;

        switch (sortType) {
            case 0:
                comparator = new NameAscComparator(this);
                break;
            case 1:
                comparator = new NameDescComparator(this);
                break;
            case 2:
                comparator = new VersionAscComparator(this);
                break;
            case 3:
                comparator = new DescSizeComparator(this);
                break;
            case 4:
                comparator = new InstallDateAscComparator(this);
                break;
            case 5:
                comparator = new InstallDateDescComparator(this);
                break;
            case 6:
                comparator = new DateAscComparator(this);
                break;
            case 7:
                comparator = new DateDescComparator(this);
                break;
        }

        // When appInfos is non-null, loadApps or a later call has already set mAdapter, which is
        // notified so the rows show the new order.
        if (appInfos != null && comparator != null) {
            Collections.sort(appInfos, comparator);

            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds the apps table row for one package. Size and install date come from the package's
     * source file: its length and its last-modified date as "yyyy/MM/dd".
     */
    public final ContentValues buildContentValues(PackageManager pm, ApplicationInfo packageInfo, PackageInfo pi) {
        ContentValues values = new ContentValues();
        values.put("package", packageInfo.packageName);
        values.put("name", packageInfo.loadLabel(pm).toString());
        values.put("version", (pi.versionName != null) ? pi.versionName : "");
        values.put("version_code", pi.versionCode);

        // If the source file is missing, the row gets no size value and an empty install date, so
        // the adapter shows the empty date.
        String installDate = "";
        File sourceFile = new File(packageInfo.sourceDir);
        if (sourceFile.exists()) {
            values.put("size", sourceFile.length());
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
            Date date = new Date(sourceFile.lastModified());
            installDate = sdf.format(date);
        }
        values.put("install_date", installDate);

        return values;
    }

    /**
     * Inserts a new row and caches the icon only if the insert succeeded. It returns the inserted
     * values, or null when the insert returned -1.
     */
    public ContentValues insertAppRecord(AppDatabase db, PackageManager pm, ApplicationInfo ai, PackageInfo pi) {
        ContentValues values = buildContentValues(pm, ai, pi);
        long id = db.helper.getWritableDatabase().insert("apps", null, values);
        if (id != -1) saveIcon(pm, ai);
        return (id == -1)? null: values;
    }

    /**
     * Rewrites the stored row for this package with fresh values from the package manager and
     * saves its icon again.
     */
    public final ContentValues updateAppRecord(AppDatabase db, PackageManager pm, ApplicationInfo ai, PackageInfo pi) {
        ContentValues values = buildContentValues(pm, ai, pi);
        String whereClause = "package" + "='" + ai.packageName + "'";
        int count = db.helper.getWritableDatabase().update("apps", values, whereClause, null);
        if (count != -1) saveIcon(pm, ai);
        return (count == -1)? null: values;
    }

    /**
     * Runs on the calling thread in three passes. First it adds or updates a row for every
     * installed user app; then it deletes rows and icon files for packages that are gone. Last, it
     * reads all rows into a new list with icons and binds that list to the ListView.
     */
    public void loadApps() {

        AppDatabase appinfoDatabase = new AppDatabase(this);

        final PackageManager pm = getPackageManager();
        List<ApplicationInfo> packages = pm.getInstalledApplications(0);

        // Each package is handled in its own try block, so a package that fails (for example one
        // removed meanwhile) is skipped without stopping the loop.
        for(int i=0; i < packages.size(); i++) {
            ApplicationInfo packageInfo = packages.get(i);
            if((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) != ApplicationInfo.FLAG_SYSTEM) {
                try {
                    PackageInfo pi = pm.getPackageInfo(packageInfo.packageName, 0);

                    Cursor cursor = appinfoDatabase.query(
                            "apps",
                            null,
                            "package" + "='" + packageInfo.packageName + "'",
                            null,
                            null,
                            null,
                            null
                    );

                    // A row is rewritten only when the stored version_code differs from the
                    // installed one. An app updated to a new version is refreshed, while unchanged
                    // apps are not touched.
                    if (cursor.getCount() <= 0) {  // データがない->挿入
                        insertAppRecord(appinfoDatabase, pm, packageInfo, pi);
                    } else { // データがある ->更新しないなら何もしない.
                        if (cursor.moveToFirst()) {
                            int versionCode = cursor.getInt(cursor.getColumnIndex("version_code"));

                            if (versionCode != pi.versionCode) {
                                updateAppRecord(appinfoDatabase, pm, packageInfo, pi);
                            }
                        }
                    }
                    cursor.close();
                } catch (Exception e) {
                }
            }
        }

        // This pass lists every stored row, so packages uninstalled while the activity was not
        // running also lose their rows here.
        Cursor cursor = appinfoDatabase.query(
                "apps",
                null,
                null,
                null,
                null,
                null,
                null
        );

        while (cursor.moveToNext()) {
            String packageName = cursor.getString(cursor.getColumnIndex("package"));

            try {
                // getPackageInfo throws NameNotFoundException for a package that is not installed.
                // Only that exception leads to the row and its icon being deleted.
                pm.getPackageInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                appinfoDatabase.delete("apps", "package" + "='" + packageName + "'", null);

                // remove icon file
                File file = new File(iconDir, packageName + ".png");
                if (file.exists()) file.delete();
            }
        }
        cursor.close();
        appinfoDatabase.helper.close();


        // The rows are read again through a new helper, because the previous helper was closed
        // just above.
        List<AppInfo> appInfos = new ArrayList<>();
        final AppDatabase.DatabaseHelper dbHelper = new AppDatabase.DatabaseHelper(this);

        Cursor appCursor = dbHelper.getReadableDatabase().query(
                "apps",
                null,
                null,
                null,
                null,
                null,
                null
        );

        while (appCursor.moveToNext()) {

            AppInfo appInfo = new AppInfo();
            appInfo.appName = appCursor.getString(
                    appCursor.getColumnIndex(
                            "name"
                    )
            );
            appInfo.packageName = appCursor.getString(
                    appCursor.getColumnIndex(
                            "package"
                    )
            );
            appInfo.size = appCursor.getLong(
                    appCursor.getColumnIndex(
                            "size"
                    )
            );
            appInfo.versionName = appCursor.getString(
                    appCursor.getColumnIndex(
                            "version"
                    )
            );
            appInfo.versionCode = appCursor.getInt(
                    appCursor.getColumnIndex(
                            "version_code"
                    )
            );
            appInfo.installDate = appCursor.getString(
                    appCursor.getColumnIndex(
                            "install_date"
                    )
            );
            // run_count is stored as an integer column and copied into the row's runCount.
            appInfo.runCount = appCursor.getInt(
                    appCursor.getColumnIndex(
                            "run_count"
                    )
            );
            // If the icon file is missing, it is rebuilt from the installed package before
            // decoding. Any failure, including running out of memory, leaves the row with a null
            // icon, and the adapter then shows the default icon.
            try {
                String iconPath = iconDir + "/" + appInfo.packageName + ".png";
                File file = new File(iconPath);
                if (!file.exists()) {
                    ApplicationInfo ai = getPackageManager().getPackageInfo(appInfo.packageName, 0).applicationInfo;
                    saveIcon(getPackageManager(), ai);
                }
                Drawable drawable = Drawable.createFromPath(iconPath);
                appInfo.icon = drawable;
            } catch (Throwable e) {
            }

            appInfos.add(appInfo);
        }

        appCursor.close();
        dbHelper.close();

        // The shared static list is replaced by this new list before the adapter is built on it.
        // Code that reads appInfos afterwards sees the same object the ListView shows.
        AppManagerActivity.appInfos = appInfos;
        mAdapter = new AppListAdapter(this, R.layout.app_manager_list_item, appInfos);
        mListView = (ListView)findViewById(R.id.app_manager_listview);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new ItemClickListener(this));
        mListView.setOnItemLongClickListener(new ItemLongClickListener(this));

        // The saved sort choice is applied right away, so a freshly loaded list appears in the
        // order the user picked last.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        int initialSort = pref.getInt(getString(R.string.pref_key_app_manager_sort), 0);
        sortApps(initialSort);
    }

    /**
     * Draws the app's icon into an 80x80 ARGB bitmap and writes it to iconDir as
     * "<packageName>.png", replacing any earlier file.
     */
    public final void saveIcon(PackageManager pm, ApplicationInfo ai) {
        Drawable icon = ai.loadIcon(pm);
        if (icon != null) {
            try {
                // The icon is scaled to fill 80x80 no matter its real size. PNG is lossless, so
                // the quality value 100 has no effect.
                Bitmap bitmap = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                icon.setBounds(0, 0, 80, 80);
                icon.draw(canvas);


                try {
                    File dir = new File(iconDir);
                    File file = new File(dir.getPath() + "/" + ai.packageName + ".png");
                    FileOutputStream fout = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fout);
                    fout.flush();
                    fout.close();
                } catch (IOException e) {
                }
            } catch (OutOfMemoryError e) {
            }
        }
    }

    /**
     * Returns true only when the installed package's source path starts with "/data/app-private".
     * It returns false when the path does not match and when the package is not found.
     */
    public boolean isPrivateApp(String packageName) {
        try {
            ApplicationInfo ai = getPackageManager().getPackageInfo(packageName, 0).applicationInfo;
            // applicationInfo.sourceDir is the path of the package's installed file, the same file
            // buildContentValues measures.
            if (ai.sourceDir.startsWith("/data/app-private")) return true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return false;
    }

    /**
     * Does nothing until loadApps has built appInfos. Otherwise it shows the progress bar and
     * starts the loader thread.
     */
    public void startBackupInfoLoading() {
        if (appInfos != null) {
            ProgressBar progressBar = (ProgressBar)findViewById(R.id.backupinfo_loading_progressbar);
            progressBar.setVisibility(View.VISIBLE);
            // The progress bar being visible is also what disables the backup menu item, in both
            // menu layouts.
            new Thread(new BackupInfoLoader(this, new Handler(), progressBar)).start();
        }
    }
}
