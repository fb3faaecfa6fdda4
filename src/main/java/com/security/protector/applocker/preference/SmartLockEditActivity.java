/*
 * Edits one smart-lock rule received through EXTRA_SMART_LOCK_ITEM, using
 * EXTRA_SMART_LOCK_ITEM_LOCK_STATUS_MAP to turn stored status ids into labels. A rule of type 0
 * gets a time layout with the time text, seven weekday toggles and a lock status button. Any other
 * type gets the Wi-Fi/Bluetooth layout, titled as Wi-Fi for type 1 and as Bluetooth otherwise,
 * with device, connected and disconnected buttons. Each button gets a picker or click listener
 * bound to this activity, and the save and cancel buttons get their own listeners. The static
 * showWifiPicker and showBluetoothPicker build name lists and pass the tapped index to the
 * listener they are given.
 */
package com.security.protector.applocker.preference;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.security.protector.applocker.BaseActivity;
import com.security.protector.applocker.R;
import com.security.protector.view.ListButton;

import app.lockscreen.ViewUtils;
import app.ui.listeners.DayToggleListener;
import app.ui.listeners.FinishClickListener;
import app.ui.listeners.SmartLockClickListener;
import app.ui.listeners.SmartLockPickerListener;
import app.ui.listeners.SmartLockSaveListener;
import app.ui.listeners.SmartLockTimePickerListener;
import app.util.PreferenceHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class SmartLockEditActivity extends BaseActivity {
    public SmartLockMainActivity.SmartLockRule smartLockItem;
    /**
     * Every lookup boxes the id with Long.valueOf to match the declared Long keys; an id missing
     * from the map yields null.
     */
    public HashMap<Long, String> lockStatusMap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.smartLockItem = (SmartLockMainActivity.SmartLockRule) getIntent().getSerializableExtra("EXTRA_SMART_LOCK_ITEM");
        this.lockStatusMap = (HashMap) getIntent().getSerializableExtra("EXTRA_SMART_LOCK_ITEM_LOCK_STATUS_MAP");
        // A missing rule closes the screen before any layout is set, so nothing below runs.
        if (this.smartLockItem == null) {
            finish();
            return;
        }
        // type decides both the layout and which view ids are looked up, so the findViewById calls
        // in each branch must match the layout chosen there.
        if (this.smartLockItem.type == 0) {
            setContentView(R.layout.smart_lock_edit_time);
            ((TextView) findViewById(R.id.smart_lock_edit_cate_text)).setText(R.string.time_text);
            TextView timeTextView = (TextView) findViewById(R.id.smart_lock_edit_time_text);
            timeTextView.setText(SmartLockMainActivity.SmartLockRule.formatTime(this.smartLockItem.getHour(), this.smartLockItem.getMinute()));
            timeTextView.setOnClickListener(new SmartLockTimePickerListener(this, timeTextView));
            // One listener instance serves all seven toggles.
            DayToggleListener dayToggleListener = new DayToggleListener(this);
            ToggleButton toggleSun = (ToggleButton) findViewById(R.id.day_toggle_sun);
            toggleSun.setTypeface(null, Typeface.NORMAL);
            toggleSun.setOnCheckedChangeListener(dayToggleListener);
            ToggleButton toggleMon = (ToggleButton) findViewById(R.id.day_toggle_mon);
            toggleMon.setTypeface(null, Typeface.NORMAL);
            toggleMon.setOnCheckedChangeListener(dayToggleListener);
            ToggleButton toggleTue = (ToggleButton) findViewById(R.id.day_toggle_tue);
            toggleTue.setTypeface(null, Typeface.NORMAL);
            toggleTue.setOnCheckedChangeListener(dayToggleListener);
            ToggleButton toggleWed = (ToggleButton) findViewById(R.id.day_toggle_wed);
            toggleWed.setTypeface(null, Typeface.NORMAL);
            toggleWed.setOnCheckedChangeListener(dayToggleListener);
            ToggleButton toggleThu = (ToggleButton) findViewById(R.id.day_toggle_thu);
            toggleThu.setTypeface(null, Typeface.NORMAL);
            toggleThu.setOnCheckedChangeListener(dayToggleListener);
            ToggleButton toggleFri = (ToggleButton) findViewById(R.id.day_toggle_fri);
            toggleFri.setTypeface(null, Typeface.NORMAL);
            toggleFri.setOnCheckedChangeListener(dayToggleListener);
            ToggleButton toggleSat = (ToggleButton) findViewById(R.id.day_toggle_sat);
            toggleSat.setTypeface(null, Typeface.NORMAL);
            toggleSat.setOnCheckedChangeListener(dayToggleListener);
            // One '1'/'0' flag per weekday, starting with Sunday
            toggleSun.setChecked(this.smartLockItem.weekDays.charAt(0) == '1');
            toggleMon.setChecked(this.smartLockItem.weekDays.charAt(1) == '1');
            toggleTue.setChecked(this.smartLockItem.weekDays.charAt(2) == '1');
            toggleWed.setChecked(this.smartLockItem.weekDays.charAt(3) == '1');
            toggleThu.setChecked(this.smartLockItem.weekDays.charAt(4) == '1');
            toggleFri.setChecked(this.smartLockItem.weekDays.charAt(5) == '1');
            toggleSat.setChecked(this.smartLockItem.weekDays.charAt(6) == '1');
            ListButton lockStatusTextView = (ListButton) findViewById(R.id.smart_lock_time_lock_status_btn);
            lockStatusTextView.setTitleText(R.string.lock_status);
            lockStatusTextView.setValueText(this.lockStatusMap.get(Long.valueOf(this.smartLockItem.lockStatus)));
            // The three flags of bindDeviceButton choose what the picker edits, and exactly one is
            // true in each call here; the lock-status slot is used for time rules.
            bindDeviceButton(lockStatusTextView, R.string.lock_status, true, false, false);
        } else {
            // Only type 1 is treated as Wi-Fi; every other non-zero type gets the Bluetooth
            // titles.
            int deviceTitleRes = this.smartLockItem.type == 1 ? R.string.pref_title_unlock_wifi_name : R.string.pref_title_unlock_bluetooth_name;
            setContentView(R.layout.smart_lock_edit_wifi_bt);
            TextView cateText = (TextView) findViewById(R.id.smart_lock_edit_cate_text);
            cateText.setText(this.smartLockItem.type == 1 ? R.string.wifi_text : R.string.bluetooth_text);
            ListButton deviceBtn = (ListButton) findViewById(R.id.smart_lock_wifi_bt_device_btn);
            deviceBtn.setTitleText(deviceTitleRes);
            deviceBtn.setValueText(this.smartLockItem.deviceName);
            // The device button alone uses SmartLockClickListener; the status buttons go through
            // bindDeviceButton.
            deviceBtn.setOnClickListener(new SmartLockClickListener(this, deviceBtn));
            ListButton connectedBtn = (ListButton) findViewById(R.id.smart_lock_wifi_bt_connected_btn);
            connectedBtn.setTitleText(R.string.smart_lock_device_connected);
            connectedBtn.setValueText(this.lockStatusMap.get(Long.valueOf(this.smartLockItem.connectedProfile)));
            // The connected and disconnected buttons use the same flag slots for Wi-Fi and
            // Bluetooth rules alike.
            bindDeviceButton(connectedBtn, R.string.smart_lock_device_connected, false, true, false);
            ListButton disconnectedBtn = (ListButton) findViewById(R.id.smart_lock_wifi_bt_disconnected_btn);
            disconnectedBtn.setTitleText(R.string.smart_lock_device_disconnected);
            disconnectedBtn.setValueText(this.lockStatusMap.get(Long.valueOf(this.smartLockItem.disconnectedProfile)));
            bindDeviceButton(disconnectedBtn, R.string.smart_lock_device_disconnected, false, false, true);
        }
        ((Button) findViewById(R.id.smart_lock_edit_menu_cancel)).setOnClickListener(new FinishClickListener(this));
        ((Button) findViewById(R.id.smart_lock_edit_menu_save)).setOnClickListener(new SmartLockSaveListener(this));
    }

    /**
     * With Wi-Fi off, only a toast is shown. Otherwise the dialog lists the normalized SSIDs of
     * saved networks plus the connected SSID, sorted case-insensitively, and the listener gets the
     * index into that sorted list.
     */
    public static void showWifiPicker(Context context, DialogInterface.OnClickListener pickerListener) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager.isWifiEnabled()) {
            // The connected SSID passes through the same normalizeSsid as the saved ones, so the
            // equality check below compares like with like.
            String linkedSsid = ViewUtils.normalizeSsid(ViewUtils.getConnectedSsid(context));
            ArrayList<String> configuredNetworkNameList = new ArrayList<>();
            // Networks whose SSID normalizes to null are skipped, and duplicate saved names are
            // kept.
            for (WifiConfiguration configuration : wifiManager.getConfiguredNetworks()) {
                String configuredNetworkSsid = ViewUtils.normalizeSsid(configuration.SSID);
                if (configuredNetworkSsid != null) {
                    configuredNetworkNameList.add(configuredNetworkSsid);
                }
            }
            // The connected SSID is added only when no saved name equals it exactly. Example:
            // saved "home" and "Office" with "cafe" connected gives "cafe", "home", "Office" after
            // the sort.
            if (linkedSsid != null) {
                boolean isExist = false;
                for (String configuredNetworkSsid : configuredNetworkNameList) {
                    if (configuredNetworkSsid != null && linkedSsid.equals(configuredNetworkSsid)) {
                        isExist = true;
                    }
                }
                if (!isExist) {
                    configuredNetworkNameList.add(linkedSsid);
                }
            }
            Collections.sort(configuredNetworkNameList, String.CASE_INSENSITIVE_ORDER);
            // The title gets the connected SSID appended through PreferenceHelper.concat only when
            // one is known.
            new AlertDialog.Builder(context)
                    .setTitle(new StringBuilder()
                            .append(String.valueOf(context.getString(R.string.pref_title_unlock_wifi_name)))
                            .append(linkedSsid != null ? PreferenceHelper.concat(" (", linkedSsid, ")") : "").toString())
                    .setItems((CharSequence[]) configuredNetworkNameList.toArray(new String[configuredNetworkNameList.size()]), pickerListener)
                    .setNegativeButton(R.string.dialog_cancel, null).show();
        } else {
            Toast.makeText(context, R.string.unlock_wifi_turn_on_wifi, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Checks run in order (no adapter, Bluetooth off, no paired devices), and the first that
     * applies shows its toast instead of a dialog.
     */
    public static void showBluetoothPicker(Context context, DialogInterface.OnClickListener pickerListener) {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // -1 means no problem was found; any other value is the toast message to show.
        int toastRes = -1;
        if (bluetoothAdapter == null) {
            toastRes = R.string.toast_msg_unknown_error;
        } else if (!bluetoothAdapter.isEnabled()) {
            toastRes = R.string.unlock_bluetooth_turn_on_bluetooth;
        } else if (bluetoothAdapter.getBondedDevices().size() == 0) {
            toastRes = R.string.toast_msg_no_paired_device;
        }
        if (toastRes != -1) {
            Toast.makeText(context, toastRes, Toast.LENGTH_LONG).show();
            return;
        }
        ArrayList<String> deviceNames = new ArrayList<>();
        // Bonded devices are listed in the set's own order, unsorted. A device without a known
        // name is left out, as rules find their device by name.
        for (BluetoothDevice device : bluetoothAdapter.getBondedDevices()) {
            if (device.getName() != null) {
                deviceNames.add(device.getName());
            }
        }
        // If every bonded device lacks a name, the dialog still opens with an empty list. The
        // listener receives the index into deviceNames.
        new AlertDialog.Builder(context).setTitle(R.string.lock_conv_paired_devices).setItems((CharSequence[]) deviceNames.toArray(new String[deviceNames.size()]), pickerListener).setNegativeButton(R.string.dialog_cancel, null).show();
    }

    /**
     * pickerTitleRes and the three flags are passed unchanged to a new SmartLockPickerListener set
     * on the button.
     */
    public final void bindDeviceButton(ListButton btn, int pickerTitleRes, boolean isLockSettings, boolean isWifiConnectedStatus, boolean isWifiDisconnectedStatus) {
        btn.setOnClickListener(new SmartLockPickerListener(this, pickerTitleRes, isLockSettings, isWifiConnectedStatus, isWifiDisconnectedStatus));
    }
}
