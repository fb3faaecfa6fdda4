/*
 * Dialog button handler that opens the gesture drawing screen for a result with request code 2.
 * The password settings activity receives the outcome in onActivityResult; the dialog and the
 * pressed button are not examined.
 */
package app.ui.listeners;

import android.content.DialogInterface;
import android.content.Intent;

import com.security.protector.applocker.DrawingGestureActivity;
import com.security.protector.applocker.preference.PasswordPreferenceActivity;

public class GestureSetupClickListener implements DialogInterface.OnClickListener {
    public final PasswordPreferenceActivity activity;

    public GestureSetupClickListener(PasswordPreferenceActivity passwordPreferenceActivity) {
        this.activity = passwordPreferenceActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        this.activity.startActivityForResult(new Intent(this.activity, DrawingGestureActivity.class), 2);
    }
}
