/*
 * Stores the device name picked in a list dialog into the smart lock entry and shows it on the
 * button.
 */
package app.ui.listeners;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.security.protector.view.ListButton;

public class SmartLockOptionListener implements DialogInterface.OnClickListener {
    public final SmartLockClickListener parent;

    public final ListButton button;

    public SmartLockOptionListener(
            SmartLockClickListener parent,
            ListButton button) {
        this.parent = parent;
        this.button = button;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog must be an AlertDialog with a list, and its adapter items must be Strings;
        // otherwise these casts throw. which is the index of the tapped row in that adapter.
        parent.activity.smartLockItem.deviceName
                = (String) ((AlertDialog) dialog).getListView().getAdapter().getItem(which);
        button.setValueText(parent.activity.smartLockItem.deviceName);
    }
}
