/*
 * Shows a dialog for picking one of eight lock on/off icon pairs for the widget, with the saved
 * choice shown as selected. A list of LockItem entries is built, the entry at the stored
 * preference index is marked selected, and the list is shown through a LockItemAdapter in a
 * ListView inside an AlertDialog. The same items list and adapter go to ItemSelectListener, and
 * the same items list and preferences go to WidgetIconConfirmListener for the OK button, so all
 * three work on one shared selection state. Cancel goes to WidgetDialogClickListener.
 */
package com.security.protector.applocker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.ListView;

import app.ads.loader.AdHelper;
import app.listeners.ItemSelectListener;
import app.listeners.LockItem;
import app.listeners.LockItemAdapter;
import app.listeners.WidgetDialogClickListener;
import app.listeners.WidgetIconConfirmListener;

import java.util.ArrayList;

public class LockOnOffWidgetConfiguratonActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);

        // The stored preference is a position in this list, so the order of these adds decides
        // which icon a saved index means; reordering or inserting entries changes what existing
        // users see as selected.
        ArrayList<LockItem> items = new ArrayList<LockItem>();
        items.add(new LockItem(this, R.string.widget_icon_name_glitter, R.drawable.ic_widget_lock_on_glitter, R.drawable.ic_widget_lock_off_glitter));
        items.add(new LockItem(this, R.string.widget_icon_name_classic, R.drawable.ic_widget_lock_on_classic, R.drawable.ic_widget_lock_off_classic));
        items.add(new LockItem(this, R.string.widget_icon_name_cartoon, R.drawable.ic_widget_cartoon_lock_on, R.drawable.ic_widget_cartoon_lock_off));
        items.add(new LockItem(this, R.string.widget_icon_name_green, R.drawable.ic_widget_green_lock_on, R.drawable.ic_widget_green_lock_off));
        items.add(new LockItem(this, R.string.widget_icon_name_holo, R.drawable.ic_widget_holo_lock_on, R.drawable.ic_widget_holo_lock_off));
        items.add(new LockItem(this, R.string.widget_icon_name_silver, R.drawable.ic_widget_silver_lock_on, R.drawable.ic_widget_silver_lock_off));
        items.add(new LockItem(this, R.string.widget_icon_name_heart, R.drawable.ic_widget_heart_lock_on, R.drawable.ic_widget_heart_lock_off));
        items.add(new LockItem(this, R.string.widget_icon_name_ribbon, R.drawable.ic_widget_ribbon_lock_on, R.drawable.ic_widget_ribbon_lock_off));

        int selectedIconIndex = sharedPrefs.getInt(getString(R.string.pref_key_widget_icon_type_index), 0);
        // A stored index past the end falls back to the first entry: a saved 9 with 8 items
        // becomes 0.
        if(selectedIconIndex >= items.size())
            selectedIconIndex = 0;
        // Only this one entry is marked before display, so the list opens with a single selected
        // icon.
        items.get(selectedIconIndex).selected = true;

        LockItemAdapter adapter = new LockItemAdapter(this, this, R.layout.widget_icon_list_item, items);
        ListView view = new ListView(this);
        view.setAdapter(adapter);
        view.setBackgroundColor(Color.WHITE);
        view.setCacheColorHint(Color.WHITE);
        view.setScrollingCacheEnabled(false);

        view.setDivider( new ColorDrawable(getResources().getColor(R.color.pref_listview_divider_color)) );
        view.setDividerHeight(1);
        // The listener gets the same list and adapter, so a selection changed here is what the OK
        // listener later reads.
        view.setOnItemClickListener(new ItemSelectListener(this, items, adapter));

        // No content view is set on the activity; this dialog is its whole interface.
        new AlertDialog.Builder(this)
                .setTitle(R.string.dialog_title_widget_icon)
                .setView(view)
                .setPositiveButton(R.string.dialog_ok, new WidgetIconConfirmListener(this, items, sharedPrefs))
                .setNegativeButton(R.string.dialog_cancel, new WidgetDialogClickListener(this))
                .show();
    }

    @Override
    public void attachBaseContext(Context base) {
        // The base context is wrapped before any resource or preference lookup in onCreate uses
        // it.
        super.attachBaseContext(AdHelper.wrapContext(base));
    }
}
