/*
 * Dialog button handler that opens the system location settings. It is offered when device
 * location is off during a Wi-Fi smart-lock pick, so the user can switch location on.
 */
package app.ui.listeners;

import android.content.DialogInterface;
import android.content.Intent;

public class LocationSettingsClickListener implements DialogInterface.OnClickListener {
    public final SmartLockTypePickListener parent;

    public LocationSettingsClickListener(SmartLockTypePickListener smartLockItemClickListener2) {
        this.parent = smartLockItemClickListener2;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        this.parent.activity.startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
    }
}
