package app.ui.listeners;

import android.content.DialogInterface;

import com.security.protector.applocker.preference.LockConveniencePreferenceActivity;

/**
 * Records each Bluetooth checkbox change in the shared array that the save listener reads later.
 */
public class BluetoothMultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {

    public final LockConveniencePreferenceActivity activity;
    /**
     * Shared by reference with the save listener; nothing is stored here, so both must hold this
     * same array.
     */
    public final boolean[] checked;

    public BluetoothMultiChoiceListener(LockConveniencePreferenceActivity activity,
                                        boolean[] checked) {
        this.activity = activity;
        this.checked = checked;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        // which must be within the length of checked.
        checked[which] = isChecked;
    }
}
