/*
 * Opens a device picker for a smart lock entry and routes the choice to the given button. Both
 * pickers receive the same SmartLockOptionListener, which writes the picked name into the entry
 * and onto the button.
 */
package app.ui.listeners;

import android.view.View;

import com.security.protector.applocker.preference.SmartLockEditActivity;
import com.security.protector.view.ListButton;

public class SmartLockClickListener implements View.OnClickListener {
    public final SmartLockEditActivity activity;

    public final ListButton button;

    public SmartLockClickListener(
            SmartLockEditActivity activity,
            ListButton button) {
        this.activity = activity;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        SmartLockOptionListener listener = new SmartLockOptionListener(this, button);
        // Type 1 shows the Wi-Fi picker; every other type value, not only a Bluetooth one, gets
        // the Bluetooth picker.
        if (activity.smartLockItem.type == 1) {
            SmartLockEditActivity.showWifiPicker(activity, listener);
        } else {
            SmartLockEditActivity.showBluetoothPicker(activity, listener);
        }
    }
}
