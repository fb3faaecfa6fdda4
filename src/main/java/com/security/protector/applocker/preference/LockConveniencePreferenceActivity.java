/*
 * Edits the lock-convenience options: a lock-time schedule, unlock on chosen Wi-Fi networks and
 * unlock near chosen paired Bluetooth devices. Clicks on the schedule, Wi-Fi name and Bluetooth
 * name entries open dialogs, and their listeners receive this activity together with the arrays or
 * TimeRange objects built here. onPreferenceChange refuses to turn on the time lock together with
 * either unlock option. It also refuses Wi-Fi unlock without location permission on Android P and
 * later, and accepted toggles schedule a delayed refresh. While the screen is resumed,
 * onSharedPreferenceChanged notifies the service and turns app lock back on when all three options
 * end up off.
 */
package com.security.protector.applocker.preference;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.security.protector.applocker.BasePreferenceActivity;
import com.security.protector.applocker.PermissionActivity;
import com.security.protector.applocker.R;

import app.util.PreferenceHelper;
import app.ads.loader.AdHelper;
import app.listeners.TimeRangeList;
import app.lockscreen.ViewUtils;
import app.ui.listeners.LockConvenienceCheckListener;
import app.ui.listeners.LocationPermissionListener;
import app.ui.listeners.LockConvenienceCheckedListener;
import app.ui.listeners.DayLockToggleListener;
import app.ui.listeners.EndTimePickerClickListener;
import app.ui.listeners.ConvenienceRefreshRunnable;
import app.ui.listeners.LockConveniencePermissionCallback;
import app.ui.listeners.WifiMultiChoiceListener;
import app.ui.listeners.WifiNameSaveClickListener;
import app.ui.listeners.BluetoothMultiChoiceListener;
import app.ui.listeners.BluetoothNameSelectListener;
import app.ui.listeners.LockConvenienceTimeClickListener;
import app.ui.listeners.LockConvenienceTimeListener;
import app.ui.listeners.LockTimeSaveListener;
import app.ui.listeners.StartTimePickerClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LockConveniencePreferenceActivity extends BasePreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceChangeListener {
    /**
     * Public and assigned in onCreate; every method here that reads it depends on onCreate having
     * run first.
     */
    public SharedPreferences preferences;

    /**
     * Wires one day's start and end buttons to picker listeners. Both get the TimeRange returned
     * by timeRanges.getRange for that day and the button they are attached to.
     */
    public final void bindTimeButtons(final TimeRangeList.TimeRange timeRange, View dialogView, int startButtonId, int endButtonId) {
        final Button startButton = (Button) dialogView.findViewById(startButtonId);
        startButton.setOnClickListener(new StartTimePickerClickListener(this, timeRange, startButton));
        Button endButton = (Button) dialogView.findViewById(endButtonId);
        endButton.setOnClickListener(new EndTimePickerClickListener(this, timeRange, endButton));
    }

    /**
     * Makes the day label focusable and clickable. Its listener receives the label, start and end
     * ids, the same triple updateDayRow takes.
     */
    public final void bindDayClick(final TimeRangeList.TimeRange timeRange, final View dialogView, final int clickId, final int startButtonId, final int endButtonId) {
        TextView textView = (TextView) dialogView.findViewById(clickId);
        textView.setFocusable(true);
        textView.setOnClickListener(new DayLockToggleListener(this, timeRange, dialogView, clickId, startButtonId, endButtonId));
    }

    /**
     * Paints one weekday row from its TimeRange. An enabled day gets the enabled colour and its
     * start and end minutes formatted by formatMinutes, and a disabled day gets the disabled
     * colour and "-" on both buttons. Both buttons are enabled or disabled together, so a disabled
     * day's times cannot be clicked until the day is turned on.
     */
    public void updateDayRow(TimeRangeList.TimeRange timeRange, View view, int day, int startButton, int endButton) {
        TextView dayView = (TextView) view.findViewById(day);
        Button startButtonView = (Button) view.findViewById(startButton);
        Button endButtonView = (Button) view.findViewById(endButton);
        boolean enabled;
        if (timeRange.enabled) {
            dayView.setTextColor(getResources().getColor(R.color.lock_time_day_enable));
            startButtonView.setText(timeRange.formatMinutes(timeRange.startMinutes));
            endButtonView.setText(timeRange.formatMinutes(timeRange.endMinutes));
            enabled = true;
        } else {
            dayView.setTextColor(getResources().getColor(R.color.lock_time_day_disable));
            startButtonView.setText("-");
            endButtonView.setText("-");
            enabled = false;
        }
        startButtonView.setEnabled(enabled);
        endButtonView.setEnabled(enabled);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first because the permission check below and every click and change handler read
        // this field.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        addPreferencesFromResource(R.xml.preferences_lock_convenience);
        PreferenceCategory preferenceCategory = (PreferenceCategory) findPreference(getString(R.string.pref_key_cate_lock_convenience));
        // Only these three toggles go through onPreferenceChange, where their mutual exclusion and
        // permission checks live. Other preferences in the category are saved without a veto.
        preferenceCategory.findPreference(getString(R.string.pref_key_lock_time_enable)).setOnPreferenceChangeListener(this);
        preferenceCategory.findPreference(getString(R.string.pref_key_enable_unlock_wifi)).setOnPreferenceChangeListener(this);
        preferenceCategory.findPreference(getString(R.string.pref_key_enable_unlock_bluetooth)).setOnPreferenceChangeListener(this);
        ListView listView = getListView();
        if (listView != null) {
            ProtectPreferenceActivity.styleListView(this, listView);
        }
        // On Android P and later, if Wi-Fi unlock is already on, coarse location permission is
        // requested each time the screen is created, with LockConveniencePermissionCallback passed
        // as the callback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && preferences.getBoolean(getString(R.string.pref_key_enable_unlock_wifi), false)) {
            PermissionActivity.PermissionHandler.getInstance(this).requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, new LockConveniencePermissionCallback(this), false);
        }
        // Shown on every onCreate, including recreation after a configuration change, since no
        // stored flag suppresses it.
        new AlertDialog.Builder(this).setTitle(R.string.dialog_notifications).setMessage(R.string.lock_conv_old_version_warning).setPositiveButton(R.string.dialog_ok, null).show();
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        // Schedule dialog: the everyday start and end times come from preferences, defaulting to
        // 09:00 and 18:00. The per-day ranges are parsed from the day-lock string, falling back to
        // the default string resource.
        if (preference.getKey().equals(getString(R.string.pref_key_lock_time))) {
            View dialogView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_lock_time, null);
            Button everydayStartButton = (Button) dialogView.findViewById(R.id.lock_time_start_btn);
            Button everydayEndButton = (Button) dialogView.findViewById(R.id.lock_time_end_btn);
            everydayStartButton.setText(preferences.getString(getString(R.string.pref_key_lock_time_start), "09:00"));
            everydayEndButton.setText(preferences.getString(getString(R.string.pref_key_lock_time_end), "18:00"));
            // If building either listener throws, the exception is ignored and the dialog still
            // opens.
            try {
                everydayStartButton.setOnClickListener(new LockConvenienceTimeClickListener(this, everydayStartButton));
                everydayEndButton.setOnClickListener(new LockConvenienceTimeListener(this, everydayEndButton));
            } catch (Exception e) {
            }
            TimeRangeList timeRanges = new TimeRangeList(preferences.getString(getString(R.string.pref_key_day_lock_time), getString(R.string.pref_default_day_lock_time)));
            // Ranges 0 to 6 map to Monday through Sunday. Every row is painted first, and its
            // click handlers are bound afterwards.
            updateDayRow(timeRanges.getRange(0), dialogView, R.id.lock_time_text_mon, R.id.lock_time_start_mon, R.id.lock_time_end_mon);
            updateDayRow(timeRanges.getRange(1), dialogView, R.id.lock_time_text_tue, R.id.lock_time_start_tue, R.id.lock_time_end_tue);
            updateDayRow(timeRanges.getRange(2), dialogView, R.id.lock_time_text_wed, R.id.lock_time_start_wed, R.id.lock_time_end_wed);
            updateDayRow(timeRanges.getRange(3), dialogView, R.id.lock_time_text_thu, R.id.lock_time_start_thu, R.id.lock_time_end_thu);
            updateDayRow(timeRanges.getRange(4), dialogView, R.id.lock_time_text_fri, R.id.lock_time_start_fri, R.id.lock_time_end_fri);
            updateDayRow(timeRanges.getRange(5), dialogView, R.id.lock_time_text_sat, R.id.lock_time_start_sat, R.id.lock_time_end_sat);
            updateDayRow(timeRanges.getRange(6), dialogView, R.id.lock_time_text_sun, R.id.lock_time_start_sun, R.id.lock_time_end_sun);
            TimeRangeList.TimeRange monday = timeRanges.getRange(0);
            bindDayClick(monday, dialogView, R.id.lock_time_text_mon, R.id.lock_time_start_mon, R.id.lock_time_end_mon);
            bindTimeButtons(monday, dialogView, R.id.lock_time_start_mon, R.id.lock_time_end_mon);
            TimeRangeList.TimeRange tuesday = timeRanges.getRange(1);
            bindDayClick(tuesday, dialogView, R.id.lock_time_text_tue, R.id.lock_time_start_tue, R.id.lock_time_end_tue);
            bindTimeButtons(tuesday, dialogView, R.id.lock_time_start_tue, R.id.lock_time_end_tue);
            TimeRangeList.TimeRange wednesday = timeRanges.getRange(2);
            bindDayClick(wednesday, dialogView, R.id.lock_time_text_wed, R.id.lock_time_start_wed, R.id.lock_time_end_wed);
            bindTimeButtons(wednesday, dialogView, R.id.lock_time_start_wed, R.id.lock_time_end_wed);
            TimeRangeList.TimeRange thursday = timeRanges.getRange(3);
            bindDayClick(thursday, dialogView, R.id.lock_time_text_thu, R.id.lock_time_start_thu, R.id.lock_time_end_thu);
            bindTimeButtons(thursday, dialogView, R.id.lock_time_start_thu, R.id.lock_time_end_thu);
            TimeRangeList.TimeRange friday = timeRanges.getRange(4);
            bindDayClick(friday, dialogView, R.id.lock_time_text_fri, R.id.lock_time_start_fri, R.id.lock_time_end_fri);
            bindTimeButtons(friday, dialogView, R.id.lock_time_start_fri, R.id.lock_time_end_fri);
            TimeRangeList.TimeRange saturday = timeRanges.getRange(5);
            bindDayClick(saturday, dialogView, R.id.lock_time_text_sat, R.id.lock_time_start_sat, R.id.lock_time_end_sat);
            bindTimeButtons(saturday, dialogView, R.id.lock_time_start_sat, R.id.lock_time_end_sat);
            TimeRangeList.TimeRange sunday = timeRanges.getRange(6);
            bindDayClick(sunday, dialogView, R.id.lock_time_text_sun, R.id.lock_time_start_sun, R.id.lock_time_end_sun);
            bindTimeButtons(sunday, dialogView, R.id.lock_time_start_sun, R.id.lock_time_end_sun);
            // Defaults to true, so with nothing stored only the everyday table is shown.
            boolean isEveryday = preferences.getBoolean(getString(R.string.pref_key_is_everyday_lock_time), true);
            CheckBox everydayCheck = (CheckBox) dialogView.findViewById(R.id.lock_time_everyday_check);
            CheckBox eachDayCheck = (CheckBox) dialogView.findViewById(R.id.lock_time_each_check);
            TableLayout everydayTable = (TableLayout) dialogView.findViewById(R.id.lock_time_table_everyday);
            TableLayout dayTable = (TableLayout) dialogView.findViewById(R.id.lock_time_table_day);
            // Each checkbox listener receives the other checkbox and both tables, so the two boxes
            // work as a pair. setChecked below fires them only when a box actually changes state,
            // so the table visibility is then set directly to match the stored flag.
            everydayCheck.setOnCheckedChangeListener(new LockConvenienceCheckedListener(this, everydayTable, eachDayCheck, dayTable));
            eachDayCheck.setOnCheckedChangeListener(new LockConvenienceCheckListener(this, dayTable, everydayCheck, everydayTable));
            everydayCheck.setChecked(isEveryday);
            eachDayCheck.setChecked(!isEveryday);
            everydayTable.setVisibility(isEveryday ? View.VISIBLE : View.GONE);
            dayTable.setVisibility(!isEveryday ? View.VISIBLE : View.GONE);
            // A plain Dialog with the min-width theme holds the inflated view. The save listener
            // is attached after show and gets the dialog, the parsed ranges, the everyday checkbox
            // and both everyday buttons.
            Dialog dialog = new Dialog(this, R.style.SAProtectorDialogThemeMinWidth);
            dialog.setContentView(dialogView);
            dialog.show();
            dialogView.findViewById(R.id.lock_time_save_btn).setOnClickListener(new LockTimeSaveListener(this, timeRanges, everydayCheck, everydayStartButton, everydayEndButton, dialog));
            // Returning true marks the click as handled, so the superclass handler is skipped for
            // this entry only. The Wi-Fi and Bluetooth branches fall through to it.
            return true;
        }
        if (preference.getKey().equals(getString(R.string.pref_key_unlock_wifi_name))) {
            // Null when no names have been saved yet, and passed to parseDeviceNames as is.
            String savedNames = preferences.getString(getString(R.string.pref_key_unlock_wifi_name), null);
            WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
            // With Wi-Fi off, only a toast is shown and no dialog opens.
            if (!wifiManager.isWifiEnabled()) {
                Toast.makeText(this, R.string.unlock_wifi_turn_on_wifi, Toast.LENGTH_LONG).show();
            } else {
                // The choices are the configured networks plus the currently connected one. Every
                // SSID goes through normalizeSsid, and configured entries that normalize to null
                // are dropped.
                String currentSsid = ViewUtils.normalizeSsid(ViewUtils.getConnectedSsid(this));
                ArrayList<String> ssids = new ArrayList<>();
                for (WifiConfiguration configuration : wifiManager.getConfiguredNetworks()) {
                    String ssid = ViewUtils.normalizeSsid(configuration.SSID);
                    if (ssid != null) {
                        ssids.add(ssid);
                    }
                }
                // The connected SSID is appended only if no configured network has the same
                // normalized name, so it never appears twice. A null current SSID adds nothing and
                // also leaves the parenthesised name out of the title.
                boolean found = false;
                if (currentSsid != null) {
                    for (String ssid : ssids) {
                        if (ssid != null && currentSsid.equals(ssid)) {
                            found = true;
                        }
                    }
                }
                if (!found && currentSsid != null) {
                    ssids.add(currentSsid);
                }
                // The sort runs before the checked flags are computed, so names and checked stay
                // index-aligned from here on.
                Collections.sort(ssids, String.CASE_INSENSITIVE_ORDER);
                List<String> selectedSsids = ViewUtils.parseDeviceNames(savedNames);
                String[] names = ssids.toArray(new String[ssids.size()]);
                int size = ssids.size();
                boolean[] checked = new boolean[size];
                // checked[i] is true when containsDeviceName finds names[i] among the saved names.
                for (int index = 0; index < names.length; index++) {
                    checked[index] = ViewUtils.containsDeviceName(selectedSsids, names[index]);
                }
                // Move selected entries ahead of unselected ones
                for (int index = 0; index < size; index++) {
                    // Each unchecked slot is swapped with the nearest later checked slot, so all
                    // checked names end up first. Example: names a,b,c,d with flags F,T,F,T become
                    // b,a,c,d after index 0 and b,d,c,a after index 1. The unchecked names keep no
                    // particular order.
                    if (!checked[index]) {
                        for (int next = index + 1; next < size; next++) {
                            if (checked[next]) {
                                String name = names[index];
                                boolean isChecked = checked[index];
                                names[index] = names[next];
                                checked[index] = checked[next];
                                names[next] = name;
                                checked[next] = isChecked;
                                break;
                            }
                        }
                    }
                }
                // Both listeners receive the same names and checked arrays that
                // setMultiChoiceItems displays, so their positions match the reordered list.
                // Cancel has no listener and only closes the dialog.
                new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.pref_title_unlock_wifi_name) + (currentSsid != null ? PreferenceHelper.concat("(", currentSsid, ")") : ""))
                        .setMultiChoiceItems(names, checked, new WifiMultiChoiceListener(this, checked))
                        .setPositiveButton(R.string.dialog_ok, new WifiNameSaveClickListener(this, names, checked))
                        .setNegativeButton(R.string.dialog_cancel, null).show();
            }
        } else if (preference.getKey().equals(getString(R.string.pref_key_unlock_bluetooth_name))) {
            // A null default adapter means the device has no Bluetooth, reported as an unknown
            // error. A disabled adapter gets its own toast.
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter == null) {
                Toast.makeText(this, R.string.toast_msg_unknown_error, Toast.LENGTH_LONG).show();
            } else if (!bluetoothAdapter.isEnabled()) {
                Toast.makeText(this, R.string.unlock_bluetooth_turn_on_bluetooth, Toast.LENGTH_LONG).show();
            } else if (bluetoothAdapter.getBondedDevices().size() != 0) {
                List<String> selectedNames = ViewUtils.parseDeviceNames(preferences.getString(getString(R.string.pref_key_unlock_bluetooth_name), null));
                ArrayList<String> deviceNames = new ArrayList<>();
                for (BluetoothDevice device : bluetoothAdapter.getBondedDevices()) {
                    String deviceName = device.getName();
                    if (deviceName != null) {
                        deviceNames.add(deviceName);
                    }
                }
                // Unlike the Wi-Fi list, these names keep the bonded set's iteration order and are
                // not sorted before selected ones move to the front.
                String[] names = deviceNames.toArray(new String[deviceNames.size()]);
                int size = deviceNames.size();
                boolean[] checked = new boolean[size];
                for (int index = 0; index < names.length; index++) {
                    checked[index] = ViewUtils.containsDeviceName(selectedNames, names[index]);
                }
                // Move selected entries ahead of unselected ones
                for (int index = 0; index < size; index++) {
                    // Same front-moving swap as for Wi-Fi: flags T,F,T trade the second and third
                    // entries, giving T,T,F.
                    if (!checked[index]) {
                        for (int next = index + 1; next < size; next++) {
                            if (checked[next]) {
                                String name = names[index];
                                boolean isChecked = checked[index];
                                names[index] = names[next];
                                checked[index] = checked[next];
                                names[next] = name;
                                checked[next] = isChecked;
                                break;
                            }
                        }
                    }
                }
                // Selections go to BluetoothNameSelectListener with the reordered names and the
                // shared checked array.
                new AlertDialog.Builder(this).setTitle(R.string.lock_conv_paired_devices)
                        .setMultiChoiceItems(names, checked, new BluetoothMultiChoiceListener(this, checked))
                        .setPositiveButton(R.string.dialog_ok, new BluetoothNameSelectListener(this, names, checked))
                        .setNegativeButton(R.string.dialog_cancel, null).show();
            } else {
                Toast.makeText(this, R.string.toast_msg_no_paired_device, Toast.LENGTH_LONG).show();
            }
        }
        // The Wi-Fi and Bluetooth branches and any other key end here, so the superclass still
        // processes the click.
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }

    /**
     * Hours and minutes below 10 go through PreferenceHelper.concat with a leading "0", and other
     * values stay as boxed Integers. String concatenation joins both parts around a colon.
     * Example: hour 9 and minute 5 give 09:05, and hour 14 and minute 30 give 14:30.
     */
    public String formatTime(int hour, int minute) {
        return String.valueOf((hour < 10 ? PreferenceHelper.concat("0", hour) : Integer.valueOf(hour)) + ":") + (minute < 10 ? PreferenceHelper.concat("0", minute) : Integer.valueOf(minute));
    }

    public void notifyLockConvUpdate() {
        // The service hears about convenience changes only while the protection service preference
        // is on.
        if (preferences.getBoolean(getString(R.string.pref_key_service_enable), false)) {
            AdHelper.sendServiceUpdate(getApplicationContext(), "EXTRA_UPDATE_LOCK_CONV");
        }
    }

    public void scheduleDelayedRefresh() {
        // The Handler binds to the calling thread's looper, the main thread for these preference
        // callbacks. It runs ConvenienceRefreshRunnable 500 ms later, after onPreferenceChange has
        // returned and the new value has been stored.
        new Handler().postDelayed(new ConvenienceRefreshRunnable(this), 500);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so writes made while the screen is paused are
        // not seen by this listener.
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Marks the activity result OK for every change these three toggles report, including ones
        // refused below.
        setResult(RESULT_OK);
        // Turning any of the three off is always accepted. Turning on the time lock is refused
        // while Wi-Fi or Bluetooth unlock is on, and turning on either unlock option is refused
        // while the time lock is on. Returning false keeps the old checkbox value, so only the
        // notice dialog appears.
        if (preference.getKey().equals(getString(R.string.pref_key_lock_time_enable))) {
            if (!((Boolean) newValue).booleanValue()) {
                scheduleDelayedRefresh();
            } else if (preferences.getBoolean(getString(R.string.pref_key_enable_unlock_wifi), false) || preferences.getBoolean(getString(R.string.pref_key_enable_unlock_bluetooth), false)) {
                new AlertDialog.Builder(this).setTitle(R.string.dialog_notifications).setMessage(R.string.dialog_msg_unlock_wifi_disable_notice).setPositiveButton(R.string.dialog_ok, null).show();
                return false;
            } else {
                scheduleDelayedRefresh();
            }
        } else if (preference.getKey().equals(getString(R.string.pref_key_enable_unlock_wifi))) {
            if (!((Boolean) newValue).booleanValue()) {
                scheduleDelayedRefresh();
            } else if (preferences.getBoolean(getString(R.string.pref_key_lock_time_enable), false)) {
                new AlertDialog.Builder(this).setTitle(R.string.dialog_notifications).setMessage(R.string.dialog_msg_lock_time_disable_notice).setPositiveButton(R.string.dialog_ok, null).show();
                return false;
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1 && !PermissionActivity.PermissionHandler.hasPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                new AlertDialog.Builder(this).setTitle(R.string.dialog_notifications).setMessage(R.string.lock_conv_wifi_location_permission_msg).setPositiveButton(R.string.dialog_ok, new LocationPermissionListener(this)).setNegativeButton(R.string.dialog_cancel, null).show();
                return false;
            } else {
                scheduleDelayedRefresh();
            }
        } else if (!preference.getKey().equals(getString(R.string.pref_key_enable_unlock_bluetooth))) {
            return true;
        } else {
            if (!((Boolean) newValue).booleanValue()) {
                scheduleDelayedRefresh();
            } else if (preferences.getBoolean(getString(R.string.pref_key_lock_time_enable), false)) {
                new AlertDialog.Builder(this).setTitle(R.string.dialog_notifications).setMessage(R.string.dialog_msg_lock_time_disable_notice).setPositiveButton(R.string.dialog_ok, null).show();
                return false;
            } else {
                scheduleDelayedRefresh();
            }
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only the Wi-Fi name key sends a service update here. The three toggles go through the
        // check below instead.
        if (key.equals(getString(R.string.pref_key_unlock_wifi_name))) {
            notifyLockConvUpdate();
        } else if (key.equals(getString(R.string.pref_key_lock_time_enable)) || key.equals(getString(R.string.pref_key_enable_unlock_wifi)) || key.equals(getString(R.string.pref_key_enable_unlock_bluetooth))) {
            boolean lockTimeEnabled = sharedPreferences.getBoolean(getString(R.string.pref_key_lock_time_enable), false);
            boolean unlockWifiEnabled = sharedPreferences.getBoolean(getString(R.string.pref_key_enable_unlock_wifi), false);
            boolean unlockBluetoothEnabled = sharedPreferences.getBoolean(getString(R.string.pref_key_enable_unlock_bluetooth), false);
            // When all three options are off while the service is enabled and app lock is off, app
            // lock is turned on and the service is told. Example: time lock off, Wi-Fi unlock off,
            // Bluetooth unlock just switched off, service on and app lock off, so the write
            // happens.
            if (!lockTimeEnabled && !unlockWifiEnabled && !unlockBluetoothEnabled && this.preferences.getBoolean(getString(R.string.pref_key_service_enable), false) && !this.preferences.getBoolean(getString(R.string.pref_key_app_lock_enable), false)) {
                // commit writes synchronously and fires this listener again for the app-lock key.
                // That key matches neither branch, so the call does not repeat.
                this.preferences.edit().putBoolean(getString(R.string.pref_key_app_lock_enable), true).commit();
                AdHelper.sendServiceUpdate(this, "EXTRA_UPDATE_APP_LOCK_ENABLE");
            }
        }
    }
}
