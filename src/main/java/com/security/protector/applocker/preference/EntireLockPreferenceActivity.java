/*
 * Hosts the whole-device lock settings screen and offers a reusable dialog for picking a home
 * launcher. The screen is inflated from an XML preference resource and handles preference writes
 * only between onResume and onPause. Keys that change how the lock screen is drawn rebuild
 * LockSettings, and notification-bar and convenience keys send a service update. Clicking the
 * preferred-launcher entry opens showHomeLauncherDialog. That method is public and static, so
 * other callers can pass their own Handler, cancel Runnable and start-home flag.
 */
package com.security.protector.applocker.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.widget.ListView;

import com.security.protector.applocker.BasePreferenceActivity;
import com.security.protector.applocker.R;
import com.security.protector.applocker.SAProtectorHomeActivity;

import app.ads.loader.AdHelper;
import app.lockscreen.LockSettings;
import app.lockscreen.ViewUtils;
import app.ui.listeners.AppEntry;
import app.ui.listeners.HandlerDismissListener;
import app.ui.listeners.HomeLauncherAdapter;
import app.ui.listeners.LauncherChooserListener;

import java.util.ArrayList;
import java.util.List;

public class EntireLockPreferenceActivity extends BasePreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {


    /**
     * Builds one AppEntry per launcher activity, in the order queryLauncherActivities returns
     * them. Adapter position i therefore matches resolves.get(i), the list handed to
     * LauncherChooserListener. Each label and icon is loaded through the PackageManager on the
     * calling thread before the dialog appears.
     */
    public static void showHomeLauncherDialog(Context context, Handler handler, Runnable onCancelRunnable, boolean shouldAlwaysStartHome) {
        ArrayList<AppEntry> entries = new ArrayList<AppEntry>();
        List<ResolveInfo> resolves = SAProtectorHomeActivity.queryLauncherActivities(context);
        PackageManager pm = context.getPackageManager();
        for (ResolveInfo resolveInfo : resolves) {
            CharSequence label = resolveInfo.loadLabel(pm);
            Drawable icon = resolveInfo.loadIcon(pm);
            AppEntry appEntry = new AppEntry(label.toString(), icon);
            entries.add(appEntry);
        }
        HomeLauncherAdapter adapter = new HomeLauncherAdapter(context, R.layout.home_launcher_list_item, entries);

        // The dialog is created before the ListView because the item click listener takes it.
        // Cancel has no listener of its own, so it just closes the dialog, and the dismiss
        // listener holds the handler and runnable.
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle(R.string.dialog_title_home_launcher_to_use).setNegativeButton(R.string.dialog_cancel, null).setOnDismissListener(new HandlerDismissListener(handler, onCancelRunnable)).create();

        ListView listView = new ListView(context);
        listView.setAdapter(adapter);
        listView.setScrollingCacheEnabled(false);
        listView.setDivider(new ColorDrawable(context.getResources().getColor(R.color.pref_listview_divider_color)));
        listView.setDividerHeight(1);
        listView.setOnItemClickListener(new LauncherChooserListener(resolves, context, dialog, shouldAlwaysStartHome));
        // Only Lollipop and later get a 7 dp top inset, converted to pixels by ViewUtils.dpToPx.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            listView.setPadding(0, ViewUtils.dpToPx(context, 7.0F), 0, 0);
        }

        // Zero spacing lets the ListView fill the dialog body with no frame padding.
        dialog.setView(listView, 0, 0, 0, 0);
        dialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences_entire_lock);
        ListView listView = getListView();
        if (listView != null) {
            ProtectPreferenceActivity.styleListView(this, listView);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so changes are handled only while this screen
        // is in the foreground.
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        String key = preference.getKey();
        if (key == null) {
            return super.onPreferenceTreeClick(preferenceScreen, preference);
        }
        // From this screen the dialog gets no handler, no cancel runnable and false for always
        // starting home. The click still falls through to the superclass.
        if (key.equals(getString(R.string.pref_key_preferred_home_launcher))) {
            EntireLockPreferenceActivity.showHomeLauncherDialog(this, null, null, false);
        }
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }

    @Override
    public void onResume() {
        super.onResume();
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sp, String key) {
        // These three keys only reset the cached LockSettings and send nothing to the service.
        if (key.equals(getString(R.string.pref_key_home_lock_transparent_notification_bar)) || key.equals(getString(R.string.pref_key_home_lock_emergency_call_button)) || key.equals(getString(R.string.pref_key_home_lock_24_hour_format_clock))) {
            LockSettings.reset(this);
            return;
        }
        // Options the running service must pick up are sent through AdHelper with the application
        // context.
        if (key.equals(getString(R.string.pref_key_home_lock_notification_bar_lock)) || key.equals(getString(R.string.pref_key_home_lock_apply_lock_conv))) {
            AdHelper.sendServiceUpdate(getApplicationContext(), "EXTRA_UPDATE_ENTIRE_LOCK_OPTION");
        }
    }
}
