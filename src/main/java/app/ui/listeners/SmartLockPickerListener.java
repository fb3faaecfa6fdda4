/*
 * Shows a dialog listing the entries of the activity's lockStatusMap in a fixed order, and hands
 * the choice to SmartLockValueClickListener. The map's entries are copied into parallel title and
 * id arrays, which are sorted together. The id array is passed on so that the tapped row index can
 * be mapped back to its id. The three flags, passed through unchanged, decide which fields of the
 * smart lock entry receive the chosen id.
 */
package app.ui.listeners;

import android.app.AlertDialog;
import android.view.View;

import com.security.protector.applocker.R;
import com.security.protector.applocker.preference.SmartLockEditActivity;

import java.util.Map;

public class SmartLockPickerListener implements View.OnClickListener {
    public final SmartLockEditActivity activity;

    public final int titleResId;

    public final boolean updatePrimary, updateSecondary, updateTertiary;

    public SmartLockPickerListener(
            SmartLockEditActivity activity,
            int title,
            boolean updatePrimary,
            boolean updateSecondary,
            boolean updateTertiary) {
        this.activity = activity;
        titleResId = title;
        this.updatePrimary = updatePrimary;
        this.updateSecondary = updateSecondary;
        this.updateTertiary = updateTertiary;
    }

    @Override
    public void onClick(View v) {
        if (activity.smartLockItem.type == 0) {
            // This removes the entry from the shared map itself, not from a copy, so the -2 key
            // stays missing for every later picker in the activity.
            activity.lockStatusMap.remove(Long.valueOf(-2L));
        }

        // get titles and ids
        String[] titles = new String[activity.lockStatusMap.size()];
        // titles[k] and ids[k] always describe the same map entry; the swaps below move both
        // together to keep that true.
        long[] ids = new long[activity.lockStatusMap.size()];
        int idx = 0;
        for (Map.Entry<Long, String> entry : activity.lockStatusMap.entrySet()) {
            titles[idx] = entry.getValue();
            ids[idx] = entry.getKey();
            ++idx;
        }

        // sort it: non-negative ids ascending, pairs involving a negative id descending
        int length = titles.length;
        for (int i = 0; i < length; ++ i) {
            for (int j = i + 1; j < length; ++ j) {
                long id1 = ids[i], id2 = ids[j];
                // For example, ids {3, -1, 1, -2} end as {1, 3, -1, -2}. Non-negative ids come
                // first in ascending order, then negative ids from -1 downward. This gives a fixed
                // display order whatever order the map yields.
                if (id1 >= 0 && id2 >= 0 && id1 > id2 || (id1 < 0 || id2 < 0) && id1 < id2) {
                    String tmpTitle = titles[i];
                    titles[i] = titles[j];
                    titles[j] = tmpTitle;

                    long tmpId = ids[i];
                    ids[i] = ids[j];
                    ids[j] = tmpId;
                }
            }
        }

        // show it
        new AlertDialog.Builder(activity)
                .setTitle(titleResId)
                .setItems(
                        titles,
                        new SmartLockValueClickListener(this, updatePrimary, ids, updateSecondary, updateTertiary, v))
                .setNegativeButton(R.string.dialog_cancel, null)
                .show();
    }
}
