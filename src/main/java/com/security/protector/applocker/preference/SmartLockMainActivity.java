package com.security.protector.applocker.preference;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.security.protector.applocker.BaseActivity;
import com.security.protector.applocker.PermissionActivity;
import com.security.protector.applocker.R;

import app.ads.loader.AdHelper;
import app.ui.listeners.ListOwner;
import app.ui.listeners.SmartLockCheckedListener;
import app.ui.listeners.SmartLockHolder;
import app.ui.listeners.SmartLockTypeClickListener;
import app.ui.listeners.SmartLockTypeComparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Smart lock rules: a time rule changes the lock state on chosen weekdays, a Wi-Fi or Bluetooth rule
 * when the named device connects or disconnects. The list is kept as JSON in
 * pref_key_smart_lock_list, which the lock service parses with parseSmartLockList.
 */
public class SmartLockMainActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener
{
    // Icon tints of the three rule types, in the list and in the type dialog
    public static final int timeLockState = 0xFFEF6C00;
    public static final int wifiLockState = 0xFF2E7D32;
    public static final int bluetoothLockState = 0xFF1E88E5;

    public SharedPreferences prefs;
    public List<SmartLockRule> items;
    public SmartLockAdapter adapter;
    public ListView listView;
    /**
     * Lock status labels: -2 keeps the current state, -1 turns app lock off, a profile id turns it
     * on with that profile (0 is the main profile).
     */
    public HashMap<Long, String> lockStatusMap;
    /**
     * The list position of the rule open in SmartLockEditActivity, or -1 for a new rule.
     */
    public int editPosition = -1;

    /**
     * One rule. type 0 is a time rule (time, weekDays, lockStatus); 1 Wi-Fi and 2 Bluetooth are
     * device rules (deviceName, connectedProfile, disconnectedProfile). Each status holds a key of
     * the lock status map.
     */
    public static class SmartLockRule implements Serializable
    {
        public int type;
        public long id;
        public long priority;
        public boolean enabled;
        public long lastRun;
        /**
         * One '1'/'0' flag per weekday, starting with Sunday.
         */
        public String weekDays;
        /**
         * Minutes since midnight, see encodeTime.
         */
        public int time;
        public long lockStatus;
        public String deviceName;
        /**
         * Both profiles default to -2, so a device rule whose statuses were never chosen leaves
         * the lock state as it is.
         */
        public long connectedProfile = -2L;
        public long disconnectedProfile = -2L;

        public static int encodeTime(int hour, int minute)
        {
            // For example 7:30 gives 450; getHour and getMinute split 450 back into 7 and 30.
            return hour * 60 + minute;
        }

        public static String formatTime(int hour, int minute)
        {
            // Each part is padded to two digits, so 7 and 5 give "07:05".
            return String.format("%02d:%02d", hour, minute);
        }

        public int getHour()
        {
            return time / 60;
        }

        public int getMinute()
        {
            return time % 60;
        }

        /**
         * A null weekDays or deviceName is left out of the object, and fromJson reads a missing
         * key back as null.
         */
        public JSONObject toJson() throws JSONException
        {
            JSONObject object = new JSONObject();
            object.put("type", type);
            object.put("id", id);
            object.put("priority", priority);
            object.put("enabled", enabled);
            object.put("weekDays", weekDays);
            object.put("time", time);
            object.put("lockStatus", lockStatus);
            object.put("deviceName", deviceName);
            object.put("connectedProfile", connectedProfile);
            object.put("disconnectedProfile", disconnectedProfile);
            return object;
        }

        /**
         * type, id, priority and enabled must be present, or a JSONException is thrown. Missing
         * time and lockStatus read as 0, which for lockStatus is the main profile. Missing device
         * profiles read as -2.
         */
        public static SmartLockRule fromJson(JSONObject object) throws JSONException
        {
            SmartLockRule rule = new SmartLockRule();
            rule.type = object.getInt("type");
            rule.id = object.getLong("id");
            rule.priority = object.getLong("priority");
            rule.enabled = object.getBoolean("enabled");
            rule.weekDays = object.optString("weekDays", null);
            rule.time = object.optInt("time");
            rule.lockStatus = object.optLong("lockStatus");
            rule.deviceName = object.optString("deviceName", null);
            rule.connectedProfile = object.optLong("connectedProfile", -2L);
            rule.disconnectedProfile = object.optLong("disconnectedProfile", -2L);
            return rule;
        }
    }

    public class SmartLockAdapter extends ArrayAdapter<SmartLockRule>
    {
        public int layoutResId;
        /**
         * One listener serves every row and finds its row through the switch's tag.
         */
        public final CompoundButton.OnCheckedChangeListener checkedListener = new SmartLockCheckedListener(SmartLockMainActivity.this, this);

        public SmartLockAdapter(Context context, int layoutResourceId, List<SmartLockRule> objects)
        {
            super(context, layoutResourceId, objects);
            this.layoutResId = layoutResourceId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            if (convertView == null) {
                convertView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(layoutResId, null);
                CompoundButton switchButton = (CompoundButton) convertView.findViewById(R.id.smart_lock_item_switch);
                // A focusable switch would take the row's click and long click.
                switchButton.setFocusable(false);
                switchButton.setOnCheckedChangeListener(checkedListener);
            }
            SmartLockRule rule = getItem(position);
            ImageView iconView = (ImageView) convertView.findViewById(R.id.smart_lock_item_icon);
            TextView titleView = (TextView) convertView.findViewById(R.id.smart_lock_item_title);
            TextView summaryView = (TextView) convertView.findViewById(R.id.smart_lock_item_summary);
            CompoundButton switchButton = (CompoundButton) convertView.findViewById(R.id.smart_lock_item_switch);
            // The tag is set before the state, so the checked listener reads this row's rule.
            switchButton.setTag(position);
            switchButton.setChecked(rule.enabled);
            if (rule.type == 0) {
                iconView.setImageResource(R.drawable.ic_smart_lock_time);
                iconView.setColorFilter(timeLockState);
                titleView.setText(SmartLockRule.formatTime(rule.getHour(), rule.getMinute()));
                String[] dayNames = new DateFormatSymbols().getShortWeekdays();
                StringBuilder days = new StringBuilder();
                // getShortWeekdays starts with an empty entry, so Sunday is at index 1.
                for (int i = 0; i < rule.weekDays.length() && i < 7; i++) {
                    if (rule.weekDays.charAt(i) == '1') {
                        days.append(dayNames[i + 1]).append(' ');
                    }
                }
                // The summary reads like "Mon Tue - " followed by the status label.
                summaryView.setText(days.append("- ").append(getStatusLabel(rule.lockStatus)).toString());
            } else {
                iconView.setImageResource(rule.type == 1 ? R.drawable.ic_smart_lock_wifi : R.drawable.ic_smart_lock_bluetooth);
                iconView.setColorFilter(rule.type == 1 ? wifiLockState : bluetoothLockState);
                titleView.setText(rule.deviceName);
                summaryView.setText(getString(R.string.smart_lock_device_connected) + ": " + getStatusLabel(rule.connectedProfile) + "\n"
                        + getString(R.string.smart_lock_device_disconnected) + ": " + getStatusLabel(rule.disconnectedProfile));
            }
            return convertView;
        }
    }

    /**
     * Reads the saved list; an empty or unreadable value gives an empty list.
     */
    public static List<SmartLockRule> parseSmartLockList(String data)
    {
        ArrayList<SmartLockRule> rules = new ArrayList<SmartLockRule>();
        // A null or empty value needs no parsing and gives an empty list.
        if (data == null || data.length() == 0) {
            return rules;
        }
        try {
            JSONArray array = new JSONArray(data);
            for (int i = 0; i < array.length(); i++) {
                // A malformed entry ends the loop in the catch below, and the rules read before it
                // are kept.
                rules.add(SmartLockRule.fromJson(array.getJSONObject(i)));
            }
        } catch (JSONException e) {
        }
        return rules;
    }

    /**
     * True when at least one saved rule is switched on.
     */
    public static boolean isSmartLockEnabled(Context context)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        for (SmartLockRule rule : parseSmartLockList(prefs.getString(context.getString(R.string.pref_key_smart_lock_list), ""))) {
            if (rule.enabled) {
                return true;
            }
        }
        return false;
    }

    public String getStatusLabel(long status)
    {
        // A status with no entry in the map shows an empty label.
        String label = lockStatusMap.get(Long.valueOf(status));
        return label != null ? label : "";
    }

    /**
     * Opens the edit screen for the rule; its result is stored at position, or added when position
     * is -1.
     */
    public void addRule(SmartLockRule rule, int position)
    {
        editPosition = position;
        Intent intent = new Intent(this, SmartLockEditActivity.class);
        // The rule goes through the intent as a Serializable.
        intent.putExtra("EXTRA_SMART_LOCK_ITEM", rule);
        // A copy, because the edit screen removes the -2 entry for time rules.
        intent.putExtra("EXTRA_SMART_LOCK_ITEM_LOCK_STATUS_MAP", new HashMap<Long, String>(lockStatusMap));
        // Request code 1 is the one onActivityResult checks.
        startActivityForResult(intent, 1);
    }

    public void refreshViews()
    {
        findViewById(R.id.smart_lock_desc_text).setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Stores the list (an empty list removes the key) and tells a running service to reload it.
     */
    public void saveItems()
    {
        SharedPreferences.Editor editor = prefs.edit();
        // Removing the key makes parseSmartLockList and isSmartLockEnabled see an empty list.
        if (items.isEmpty()) {
            editor.remove(getString(R.string.pref_key_smart_lock_list));
        } else {
            JSONArray array = new JSONArray();
            try {
                for (SmartLockRule rule : items) {
                    // If a rule fails to convert, the loop ends and only the rules before it are
                    // saved.
                    array.put(rule.toJson());
                }
            } catch (JSONException e) {
            }
            editor.putString(getString(R.string.pref_key_smart_lock_list), array.toString());
        }
        // commit writes before returning, so the service reads the new list when it gets the
        // update below.
        editor.commit();
        // Tells the main menu to update the smart lock state.
        setResult(RESULT_OK);
        // While the service is switched off, the list is only saved and nothing is sent.
        if (prefs.getBoolean(getString(R.string.pref_key_service_enable), false)) {
            AdHelper.sendServiceUpdate(this, "EXTRA_UPDATE_LOCK_CONV");
        }
    }

    public void showLocationPrompt(DialogInterface.OnClickListener listener)
    {
        new AlertDialog.Builder(this)
                .setTitle(R.string.dialog_notifications)
                .setMessage(R.string.smart_lock_location_off_msg)
                .setPositiveButton(R.string.dialog_ok, listener)
                .setNegativeButton(R.string.dialog_cancel, null)
                .show();
    }

    public HashMap<Long, String> buildLockStatusMap()
    {
        HashMap<Long, String> map = new HashMap<Long, String>();
        map.put(Long.valueOf(-2L), getString(R.string.smart_lock_status_no_change));
        map.put(Long.valueOf(-1L), getString(R.string.smart_lock_status_lock_off));
        for (ProfilesMainActivity.ProfileEntry profile : ProfilesMainActivity.loadProfiles(this)) {
            map.put(Long.valueOf(profile.id), getString(R.string.smart_lock_status_lock_on, profile.name));
        }
        return map;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The edit screen may return after this activity was recreated, so the position it
            // edits must survive.
            editPosition = savedInstanceState.getInt("editPosition", -1);
        }
        setContentView(R.layout.smart_lock_main);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        items = parseSmartLockList(prefs.getString(getString(R.string.pref_key_smart_lock_list), ""));
        // The adapter wraps this same list, so a row position is also an index into items and into
        // editPosition.
        Collections.sort(items, new SmartLockTypeComparator(this));
        lockStatusMap = buildLockStatusMap();

        adapter = new SmartLockAdapter(this, R.layout.smart_lock_list_item, items);
        listView = (ListView) findViewById(R.id.smart_lock_listview);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(new ListOwner(this));
        findViewById(R.id.smart_lock_add_btn).setOnClickListener(new SmartLockTypeClickListener(this));
        findViewById(R.id.smart_lock_old_version_btn).setOnClickListener(this);
        refreshViews();

        // From API 28 a Wi-Fi rule can only read the network name with location permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            boolean hasWifiRule = false;
            for (SmartLockRule rule : items) {
                // Only enabled Wi-Fi rules call for the permission prompt.
                if (rule.type == 1 && rule.enabled) {
                    hasWifiRule = true;
                }
            }
            // Above API 28 background location is asked for as well; on API 28 coarse location
            // alone is checked.
            String[] permissions = Build.VERSION.SDK_INT > Build.VERSION_CODES.P
                    ? new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION}
                    : new String[]{Manifest.permission.ACCESS_COARSE_LOCATION};
            if (hasWifiRule && !PermissionActivity.PermissionHandler.hasAllPermissions(this, permissions)) {
                new AlertDialog.Builder(this)
                        .setTitle(R.string.dialog_notifications)
                        .setMessage(R.string.lock_conv_wifi_location_permission_msg)
                        .setPositiveButton(R.string.dialog_ok, new SmartLockHolder(this, permissions))
                        .setNegativeButton(R.string.dialog_cancel, null)
                        .show();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putInt("editPosition", editPosition);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            SmartLockRule rule = (SmartLockRule) data.getSerializableExtra("EXTRA_SMART_LOCK_ITEM");
            if (rule == null) {
                return;
            }
            // Any position outside the list counts as a new rule. This covers -1 and a list that
            // has shrunk since the edit began.
            if (editPosition < 0 || editPosition >= items.size()) {
                // A new rule is switched on and goes after the others.
                long priority = 0;
                for (SmartLockRule item : items) {
                    // The new priority is one above the highest: priorities 0 and 3 give 4, and an
                    // empty list gives 0.
                    priority = Math.max(priority, item.priority + 1);
                }
                // The id is the current time in milliseconds.
                rule.id = System.currentTimeMillis();
                rule.priority = priority;
                rule.enabled = true;
                items.add(rule);
            } else {
                // The returned rule replaces the old one at that index as a whole.
                items.set(editPosition, rule);
            }
            // Sorting may move the rule, so the list is sorted before it is saved and redrawn.
            Collections.sort(items, new SmartLockTypeComparator(this));
            adapter.notifyDataSetChanged();
            refreshViews();
            saveItems();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The edit screen gets a copy, so cancelling it leaves the rule as it was.
        try {
            // A rule that fails the JSON round trip opens no edit screen.
            addRule(SmartLockRule.fromJson(items.get(position).toJson()), position);
        } catch (JSONException e) {
        }
    }

    /**
     * The old lock convenience screen (lock time window, unlock by Wi-Fi or Bluetooth).
     */
    @Override
    public void onClick(View v)
    {
        startActivity(new Intent(this, LockConveniencePreferenceActivity.class));
    }
}
