/*
 * Dialog button handler that restarts the passcode setup flow through the password settings
 * activity's startPasscodeSetup. Neither the dialog nor the pressed button is examined.
 */
package app.ui.listeners;

import android.content.DialogInterface;

import com.security.protector.applocker.preference.PasswordPreferenceActivity;

public class PasswordResetClickListener implements DialogInterface.OnClickListener {
    public final PasswordPreferenceActivity activity;

    public PasswordResetClickListener(PasswordPreferenceActivity passwordPreferenceActivity) {
        this.activity = passwordPreferenceActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        this.activity.startPasscodeSetup();
    }
}
