/*
 * Applies the row picked in a smart lock value dialog. The tapped index selects an id from the
 * sorted array built by SmartLockPickerListener. That id is written to each field of the smart
 * lock entry whose flag is set, and its title from lockStatusMap is shown on the clicked view.
 */
package app.ui.listeners;

import android.content.DialogInterface;
import android.view.View;

import com.security.protector.view.ListButton;

public class SmartLockValueClickListener implements DialogInterface.OnClickListener {
    public final SmartLockPickerListener parent;

    public final boolean updatePrimary;

    /**
     * These ids are in the same order as the dialog's titles, so which indexes straight into them.
     */
    public final long[] ids;

    public final boolean updateSecondary;

    public final boolean updateTertiary;

    public final View view;

    public SmartLockValueClickListener(
            SmartLockPickerListener parent,
            boolean updatePrimary,
            long[] ids,
            boolean updateSecondary,
            boolean updateTertiary,
            View view) {
        this.parent = parent;
        this.updatePrimary = updatePrimary;
        this.ids = ids;
        this.updateSecondary = updateSecondary;
        this.updateTertiary = updateTertiary;
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The flags are checked independently, so more than one field can receive the same id.
        if (updatePrimary) {
            parent.activity.smartLockItem.lockStatus = ids[which];
        }
        if (updateSecondary) {
            parent.activity.smartLockItem.connectedProfile = ids[which];
        }
        if (updateTertiary) {
            parent.activity.smartLockItem.disconnectedProfile = ids[which];
        }
        ((ListButton) view).setValueText(parent.activity.lockStatusMap.get(Long.valueOf(ids[which])));
    }
}
