/*
 * Handles a pick in the list of smart-lock rule types, telling the rows apart by their icon
 * resource. The time type adds a rule at once, the Wi-Fi type first checks location access, and
 * the Bluetooth type opens a device picker. The list dialog is dismissed after every pick except a
 * Wi-Fi pick made while location is off.
 */
package app.ui.listeners;

import android.app.AlertDialog;
import android.content.Context;
import android.location.LocationManager;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;

import com.security.protector.applocker.PermissionActivity;
import com.security.protector.applocker.R;
import com.security.protector.applocker.preference.SmartLockEditActivity;
import com.security.protector.applocker.preference.SmartLockMainActivity;

import java.util.Calendar;
import java.util.List;

public class SmartLockTypePickListener implements AdapterView.OnItemClickListener {
    public final SmartLockMainActivity activity;
    public final AlertDialog dialog;
    public final List items;

    public SmartLockTypePickListener(SmartLockMainActivity smartLockMainActivity, List list, AlertDialog alertDialog) {
        this.activity = smartLockMainActivity;
        this.items = list;
        this.dialog = alertDialog;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public void onItemClick(AdapterView<?> av, View view, int position, long id) {
        String[] permissions;
        if (((SmartLockTypeItem) this.items.get(position)).iconRes == R.drawable.ic_smart_lock_time) {
            // A new time rule starts at the current hour and minute, runs on all seven days
            // ("1111111"), has lastRun 0 and is added with index -1.
            Calendar now = Calendar.getInstance();
            SmartLockMainActivity.SmartLockRule rule = new SmartLockMainActivity.SmartLockRule();
            rule.type = 0;
            rule.time = SmartLockMainActivity.SmartLockRule.encodeTime(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
            rule.weekDays = "1111111";
            rule.lastRun = 0L;
            this.activity.addRule(rule, -1);
        } else if (((SmartLockTypeItem) this.items.get(position)).iconRes == R.drawable.ic_smart_lock_wifi) {
            // Android 10 and later request coarse, fine and background location, Android 9
            // requests only coarse location, and older versions pass an empty list.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                    permissions = new String[]{"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_BACKGROUND_LOCATION"};
                } else {
                    permissions = new String[]{"android.permission.ACCESS_COARSE_LOCATION"};
                }
                // On Android 9 and later, location must be switched on first. If it is off, the
                // user is prompted to open location settings and the pick ends there, without
                // requesting permissions or closing the list dialog.
                if (!((LocationManager) this.activity.getSystemService(Context.LOCATION_SERVICE)).isLocationEnabled()) {
                    this.activity.showLocationPrompt(new LocationSettingsClickListener(this));
                    return;
                }
            } else {
                permissions = new String[0];
            }
            PermissionActivity.PermissionHandler.getInstance(this.activity).requestPermissions(permissions, new LocationBackgroundPermissionListener(this), false);
        } else if (((SmartLockTypeItem) this.items.get(position)).iconRes == R.drawable.ic_smart_lock_bluetooth) {
            SmartLockEditActivity.showBluetoothPicker(this.activity, new SmartLockAddTypeTwoListener(this));
        }
        this.dialog.dismiss();
    }
}
