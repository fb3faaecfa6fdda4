/*
 * Shows one dialog listing the twelve notification icon sets, with the saved set marked, and
 * closes the activity once that dialog goes away. onCreate builds the items, clamps the stored
 * index and marks that item. It then hands the one items list to the adapter, the item-click
 * listener and the OK listener. Cancel only dismisses the dialog, and every dismissal reaches
 * onDismiss, which finishes the activity.
 */
package com.security.protector.applocker.preference;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.security.protector.applocker.R;

import app.ads.loader.AdHelper;
import app.ui.listeners.IconTypeSaveListener;
import app.ui.listeners.NotificationIconAdapter;
import app.ui.listeners.NotificationIconItem;
import app.ui.listeners.NotificationIconItemClickListener;

import java.util.ArrayList;

/**
 * Chooser of the notification bar icon set. The item index is saved in
 * pref_key_notificationbar_icon_type_index, and the items are in the order of the icon pairs that
 * LockService.NotificationHelper picks by that index.
 */
public class PreferenceNotificationIconActivity extends Activity implements DialogInterface.OnDismissListener {

    /**
     * Default shared preferences; only the saved icon index is read from them here.
     */
    public SharedPreferences prefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Only the dialog is seen, over the settings screen.
        setTheme(R.style.SAProtectorTranslucentTheme);
        super.onCreate(savedInstanceState);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        ArrayList<NotificationIconItem> items = new ArrayList<NotificationIconItem>();
        // Each item pairs a name with a lock-on and a lock-off drawable, and its list position is
        // the stored index, so inserting or reordering items changes which set an already saved
        // index stands for.
        items.add(new NotificationIconItem(this, R.string.notification_icon_name_default, R.drawable.notification_app_lock_on, R.drawable.notification_app_lock_off));
        items.add(new NotificationIconItem(this, R.string.notification_icon_name_transparency, R.drawable.notification_icon_transparency_lock_on, R.drawable.notification_icon_transparency_lock_off));
        items.add(new NotificationIconItem(this, R.string.notification_icon_name_white, R.drawable.notification_icon_white_lock_on, R.drawable.notification_icon_white_lock_off));
        items.add(new NotificationIconItem(this, R.string.widget_icon_name_holo, R.drawable.notification_icon_holo_lock_on, R.drawable.notification_icon_holo_lock_off));
        // The gray and blue sets have no lock-off drawable of their own and reuse the transparency
        // set's.
        items.add(new NotificationIconItem(this, R.string.notification_icon_name_gray, R.drawable.notification_icon_gray_lock_on, R.drawable.notification_icon_transparency_lock_off));
        items.add(new NotificationIconItem(this, R.string.notification_icon_name_blue, R.drawable.notification_icon_blue_lock_on, R.drawable.notification_icon_transparency_lock_off));
        items.add(new NotificationIconItem(this, R.string.notification_icon_name_black, R.drawable.notification_icon_black_lock_on, R.drawable.notification_icon_black_lock_off));
        items.add(new NotificationIconItem(this, R.string.widget_icon_name_cartoon, R.drawable.notification_icon_cartoon_lock_on, R.drawable.notification_icon_cartoon_lock_off));
        items.add(new NotificationIconItem(this, R.string.widget_icon_name_green, R.drawable.notification_icon_green_lock_on, R.drawable.notification_icon_green_lock_off));
        items.add(new NotificationIconItem(this, R.string.widget_icon_name_silver, R.drawable.notification_icon_silver_lock_on, R.drawable.notification_icon_silver_lock_off));
        items.add(new NotificationIconItem(this, R.string.widget_icon_name_heart, R.drawable.notification_icon_heart_lock_on, R.drawable.notification_icon_heart_lock_off));
        items.add(new NotificationIconItem(this, R.string.widget_icon_name_ribbon, R.drawable.notification_icon_ribbon_lock_on, R.drawable.notification_icon_ribbon_lock_off));

        // With nothing saved yet this gives 0, the default set.
        int selectedIconIndex = prefs.getInt(getString(R.string.pref_key_notificationbar_icon_type_index), 0);
        // A stored value outside 0 to 11, e.g. 12 or -1, falls back to 0, so the get below cannot
        // throw.
        if (selectedIconIndex < 0 || selectedIconIndex >= items.size()) {
            selectedIconIndex = 0;
        }
        // Exactly one item starts marked.
        items.get(selectedIconIndex).selected = true;

        NotificationIconAdapter adapter = new NotificationIconAdapter(this, this, R.layout.widget_icon_list_item, items);
        ListView view = new ListView(this);
        view.setAdapter(adapter);
        view.setBackgroundColor(Color.WHITE);
        // The white cache hint matches the white background.
        view.setCacheColorHint(Color.WHITE);
        view.setScrollingCacheEnabled(false);
        view.setDivider(new ColorDrawable(getResources().getColor(R.color.pref_listview_divider_color)));
        view.setDividerHeight(1);
        // The same items list goes to this click listener and to the OK listener below, so both
        // work on one shared set of items.
        view.setOnItemClickListener(new NotificationIconItemClickListener(this, items, adapter));

        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.dialog_title_notification_icon)
                .setView(view)
                .setPositiveButton(R.string.dialog_ok, new IconTypeSaveListener(this, items))
                .setNegativeButton(R.string.dialog_cancel, null)
                .create();
        // OK, Cancel and back all end in this listener, which closes the activity behind the
        // dialog.
        dialog.setOnDismissListener(this);
        dialog.show();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        finish();
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(AdHelper.wrapContext(base));
    }
}
