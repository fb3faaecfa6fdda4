/*
 * Adds a smart lock rule of type 1 for the device name picked from a list dialog.
 */
package app.ui.listeners;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.security.protector.applocker.preference.SmartLockMainActivity;

public class SmartLockAddTypeOneListener implements DialogInterface.OnClickListener {

    public final LocationBackgroundPermissionListener picker;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SmartLockMainActivity.SmartLockRule rule = new SmartLockMainActivity.SmartLockRule();
        rule.type = 1;
        // The tapped row's adapter item is cast to String, so the dialog's list must hold strings.
        rule.deviceName = (String)((AlertDialog)dialog).getListView().getAdapter().getItem(which);
        rule.id = -1L;
        rule.priority = 0L;
        // The rule, with id -1 and priority 0, goes to the activity reached through the picker's
        // parent, together with -1.
        picker.parent.activity.addRule(rule, -1);
    }

    public SmartLockAddTypeOneListener(LocationBackgroundPermissionListener picker) {
        this.picker = picker;
    }
}
