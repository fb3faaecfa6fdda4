/*
 * On any dialog button, shows the lock setup dialog and keeps the EditText it returns in
 * activity.emailEdit, replacing any earlier one.
 */
package app.ui.listeners;

import android.content.DialogInterface;

import com.security.protector.applocker.preference.ProtectPreferenceActivity;

public class ProtectPreferenceConfirmListener implements DialogInterface.OnClickListener {
    public final ProtectPreferenceActivity activity;

    public ProtectPreferenceConfirmListener(ProtectPreferenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.emailEdit = ProtectPreferenceActivity.showLockInitDialog(activity);
    }
}
