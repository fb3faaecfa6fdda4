/*
 * Saves the checked Wi-Fi names as a single preference string and tells the activity that the
 * settings changed.
 */
package app.ui.listeners;

import android.content.DialogInterface;

import com.security.protector.applocker.R;
import com.security.protector.applocker.preference.LockConveniencePreferenceActivity;

import java.util.ArrayList;

public class WifiNameSaveClickListener implements DialogInterface.OnClickListener {

    public final LockConveniencePreferenceActivity activity;
    public final String[] items;
    public final boolean[] checked;

    public WifiNameSaveClickListener(LockConveniencePreferenceActivity activity,
                                     String[]items, boolean[]checked) {
        this.activity = activity;
        this.items = items;
        this.checked = checked;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ArrayList<String> list = new ArrayList<>();

        // checked must be at least as long as items, and index i pairs each name with its flag.
        for (int i = 0; i < items.length; i++) {
            if (checked[i]) {
                list.add(items[i]);
            }
        }

        // Names are joined with # and no trailing separator. Items A, B, C with checks true,
        // false, true give A#C, and nothing checked gives an empty string.
        String name = "";
        for (int i = 0; i < list.size(); i++) {
            name += list.get(i);
            if (i != list.size() - 1) {
                name += "#";
            }
        }
        activity.preferences.edit().putString(activity.getString(R.string.pref_key_unlock_wifi_name), name).commit();
        // Called after the synchronous commit, so the new value is stored before the activity is
        // notified.
        activity.notifyLockConvUpdate();
    }
}
