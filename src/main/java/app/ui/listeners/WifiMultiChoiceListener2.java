package app.ui.listeners;

import android.content.DialogInterface;

import com.security.protector.applocker.preference.LockConveniencePreferenceActivity;

/**
 * Same role as WifiMultiChoiceListener: it records checkbox changes into the shared array.
 */
public class WifiMultiChoiceListener2 implements DialogInterface.OnMultiChoiceClickListener {

    public final LockConveniencePreferenceActivity activity;
    public final boolean[] checked;

    public WifiMultiChoiceListener2(LockConveniencePreferenceActivity activity,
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
