/*
 * Records each Wi-Fi checkbox change in place in the checked array, so any other holder of the
 * same array reads the current choices.
 */
package app.ui.listeners;

import android.content.DialogInterface;

import com.security.protector.applocker.preference.LockConveniencePreferenceActivity;

public class WifiMultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {

    public final LockConveniencePreferenceActivity activity;
    public final boolean[] checked;

    public WifiMultiChoiceListener(LockConveniencePreferenceActivity activity,
                                   boolean[] checked) {
        this.activity = activity;
        this.checked = checked;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        // which is the row index and must be within the array.
        checked[which] = isChecked;
    }
}
