/*
 * Saves which notification icon style is selected and asks the service to rebuild its
 * notification. On a dialog click, it scans the shared item list that the icon adapter renders and
 * stores the index of the first item whose selected flag is set.
 */
package app.ui.listeners;

import android.content.DialogInterface;

import com.security.protector.applocker.R;
import com.security.protector.applocker.preference.PreferenceNotificationIconActivity;

import app.ads.loader.AdHelper;

import java.util.List;

public class IconTypeSaveListener implements DialogInterface.OnClickListener {
    public final PreferenceNotificationIconActivity activity;

    public final List<NotificationIconItem> items;

    public IconTypeSaveListener(
            PreferenceNotificationIconActivity activity,
            List<NotificationIconItem> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Zero is the fallback, so if no item is selected, index 0 is stored.
        int selectedIconIndex = 0;
        // The loop stops at the first selected item. With flags false, true, true, the stored
        // index is 1.
        for (int i = 0;i < items.size();i ++) {
            NotificationIconItem item = items.get(i);
            if (item.selected) {
                selectedIconIndex = i;
                break;
            }
        }
        (activity.prefs.edit().putInt(activity.getString(R.string.pref_key_notificationbar_icon_type_index), selectedIconIndex)).commit();
        // The service builds its notification again with the new icons.
        AdHelper.sendServiceUpdate(activity, "EXTRA_UPDATE_NOTIFICATION_ICON_OPTION");
    }
}
