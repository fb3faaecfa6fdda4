package com.security.protector.applocker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import app.ads.loader.AdHelper;
import app.listeners.AdditionalLocksCancelListener;
import app.listeners.AdditionalLocksItemClickListener;
import app.lockscreen.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the system locks in a dialog, each switched on or off with a tap and saved at once.
 * Cancelling the dialog closes the screen; RESULT_OK tells the main menu that a lock changed.
 */
public class AdditionalLocksActivity extends BaseActivity {
    /**
     * The order of addItem calls is the order of rows in the dialog.
     */
    public List<AdditionalLocksItem> items = new ArrayList<>();
    public AdditionalLocksAdapter adapter;
    public SharedPreferences prefs;
    public AlertDialog dialog;

    /**
     * One system lock: its title (AdditionalLocksItemClickListener tells the items apart by it),
     * the preference that stores it, and its state.
     */
    public static class AdditionalLocksItem {
        public String title;
        public int prefKeyId;
        public boolean enabled;

        public AdditionalLocksItem(String title, int prefKeyId, boolean enabled) {
            this.title = title;
            this.prefKeyId = prefKeyId;
            this.enabled = enabled;
        }
    }

    public static class AdditionalLocksAdapter extends ArrayAdapter<AdditionalLocksItem> {

        public AdditionalLocksAdapter(Context context, List<AdditionalLocksItem> items) {
            super(context, R.layout.additional_locks_list_item, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                // A new row is inflated only when none is given to reuse.
                view = LayoutInflater.from(getContext()).inflate(R.layout.additional_locks_list_item, parent, false);
            }
            // Title and check are set on every call, since a reused row still shows the previous
            // item.
            AdditionalLocksItem item = getItem(position);
            ((TextView) view.findViewById(R.id.additional_locks_item_title_text)).setText(item.title);
            ((CheckBox) view.findViewById(R.id.additional_locks_item_checkbox)).setChecked(item.enabled);
            return view;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The defaults are the ones the main menu and the lock service read.
        addItem(R.string.additional_locks_setting_title_incoming_calls_lock, R.string.pref_key_enable_incoming_calls_lock, false);
        addItem(R.string.additional_locks_setting_title_outgoing_calls, R.string.pref_key_enable_lock_outgoing_calls, false);
        addItem(R.string.additional_locks_setting_title_mobile_data, R.string.pref_key_enable_lock_3g, false);
        addItem(R.string.additional_locks_setting_title_wifi, R.string.pref_key_wifi_lock, false);
        addItem(R.string.additional_locks_setting_title_bluetooth, R.string.pref_key_bluetooth_lock, false);
        addItem(R.string.additional_locks_setting_title_recent_apps, R.string.pref_key_system_lock_recent_apps, false);
        addItem(R.string.additional_locks_setting_title_usb, R.string.pref_key_enable_lock_usb_connection, false);
        addItem(R.string.additional_locks_setting_title_new_app_auto_lock, R.string.pref_key_new_app_auto_lock, false);
        // The app info page lock is the only one on by default.
        addItem(R.string.additional_locks_setting_title_app_info, R.string.pref_key_enable_app_info_page_lock, true);
        adapter = new AdditionalLocksAdapter(this, items);
        ListView listView = new ListView(this);
        listView.setAdapter(adapter);
        // The listener gets this activity, which holds the items, the adapter and saveItem.
        listView.setOnItemClickListener(new AdditionalLocksItemClickListener(this));
        dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.additional_locks_btn_text)
                .setView(listView)
                .setOnCancelListener(new AdditionalLocksCancelListener(this))
                .create();
        dialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A dialog still showing is dismissed so its window does not outlive the activity.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * prefs must be set before the first call; defValue applies only while the key was never
     * stored.
     */
    public final void addItem(int titleId, int prefKeyId, boolean defValue) {
        items.add(new AdditionalLocksItem(getString(titleId), prefKeyId, prefs.getBoolean(getString(prefKeyId), defValue)));
    }

    /**
     * Stores the item's state and has the service reload its system locks and protected screens.
     */
    public void saveItem(AdditionalLocksItem item) {
        // commit writes at once, so the new value is stored before the service is told to reload.
        prefs.edit().putBoolean(getString(item.prefKeyId), item.enabled).commit();
        // RESULT_OK stays set even if a later tap turns the lock back off.
        setResult(RESULT_OK);
        AdHelper.sendServiceUpdates(this, new String[]{"EXTRA_UPDATE_SYSTEM_LOCK", "EXTRA_LOAD_LOCKABLE_OBJLIST"});
    }

    /**
     * True while the recent-apps lock still needs this app as the home app: from API 28 the
     * recents screen opens as its own activity only when another app than the system launcher
     * is the default home.
     */
    public boolean isHomeLauncherSet() {
        // Always false below API 28.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                && !ViewUtils.getLauncherPackage(this).equals(getPackageName());
    }
}
