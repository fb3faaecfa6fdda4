/*
 * Shows a dialog listing the time, Wi-Fi and Bluetooth smart lock types, each with its icon,
 * current state, title and summary. SmartLockTypeAdapter draws the rows in a plain white ListView.
 * A row click goes to SmartLockTypePickListener, which also gets the dialog so it can act on it.
 */
package app.ui.listeners;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.widget.ListView;

import com.security.protector.applocker.R;
import com.security.protector.applocker.preference.SmartLockMainActivity;

import app.lockscreen.ViewUtils;

import java.util.ArrayList;

public class SmartLockTypeClickListener implements View.OnClickListener
{
    public final SmartLockMainActivity activity;

    public SmartLockTypeClickListener(SmartLockMainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Rows appear in the order they are added here. SmartLockTypePickListener gets this same
        // list, so a click position maps to these items.
        final ArrayList<SmartLockTypeItem> items = new ArrayList<>();
        items.add(new SmartLockTypeItem(this.activity, R.drawable.ic_smart_lock_time,
                SmartLockMainActivity.timeLockState, R.string.time_text, R.string.pref_summary_lock_time_enable));
        items.add(new SmartLockTypeItem(this.activity, R.drawable.ic_smart_lock_wifi,
                SmartLockMainActivity.wifiLockState, R.string.wifi_text, R.string.pref_summary_enable_unlock_wifi));
        items.add(new SmartLockTypeItem(this.activity, R.drawable.ic_smart_lock_bluetooth,
                SmartLockMainActivity.bluetoothLockState, R.string.bluetooth_text,
                R.string.pref_summary_enable_unlock_bluetooth));

        final SmartLockTypeAdapter adapter = new SmartLockTypeAdapter(
                this.activity, this.activity, R.layout.smart_lock_type_list_icon, items);

        // The dialog is created before the list is filled so the pick listener can hold it. The
        // list becomes the dialog's whole content before show().
        final AlertDialog dialog = new AlertDialog.Builder(this.activity).create();
        final ListView listView = new ListView(this.activity);
        listView.setAdapter(adapter);
        listView.setBackgroundColor(Color.WHITE);
        // Matching the cache hint to the white background and turning off the scrolling cache
        // keeps rows on white while the list scrolls.
        listView.setCacheColorHint(Color.WHITE);
        listView.setScrollingCacheEnabled(false);
        listView.setDividerHeight(1);
        listView.setOnItemClickListener(new SmartLockTypePickListener(this.activity, items, dialog));

        // On Android 5.0 and later the list gets 7 dp of top and bottom padding, converted to
        // pixels for the screen density.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            listView.setPadding(0, ViewUtils.dpToPx(this.activity, 7.0f),
                    0, ViewUtils.dpToPx(this.activity, 7.0f));

        dialog.setView(listView);
        dialog.show();
    }
}
