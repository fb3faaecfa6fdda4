/*
 * Adds a smart lock rule of type 2 for the device name picked from a list dialog.
 */
package app.ui.listeners;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.security.protector.applocker.preference.SmartLockMainActivity;

public class SmartLockAddTypeTwoListener implements DialogInterface.OnClickListener {

    public final SmartLockTypePickListener picker;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SmartLockMainActivity.SmartLockRule rule = new SmartLockMainActivity.SmartLockRule();
        rule.type = 2;
        // The tapped row's adapter item is cast to String, so the dialog's list must hold strings.
        rule.deviceName = (String)((AlertDialog)dialog).getListView().getAdapter().getItem(which);
        rule.id = -1L;
        rule.priority = 0L;
        // Unlike the type 1 listener, this one reaches the activity directly from the picker. The
        // rule is passed with -1.
        picker.activity.addRule(rule, -1);
    }

    public SmartLockAddTypeTwoListener(SmartLockTypePickListener picker) {
        this.picker = picker;
    }
}
