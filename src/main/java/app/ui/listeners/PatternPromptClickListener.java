/*
 * Dialog button handler that opens the pattern drawing screen for a result with request code 1, so
 * the password settings activity gets the outcome in onActivityResult.
 */
package app.ui.listeners;

import android.content.DialogInterface;
import android.content.Intent;

import com.security.protector.applocker.DrawingPatternActivity;
import com.security.protector.applocker.preference.PasswordPreferenceActivity;

public class PatternPromptClickListener implements DialogInterface.OnClickListener {
    public final PasswordPreferenceActivity activity;

    public PatternPromptClickListener(PasswordPreferenceActivity passwordPreferenceActivity) {
        this.activity = passwordPreferenceActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        this.activity.startActivityForResult(new Intent(this.activity, DrawingPatternActivity.class), 1);
    }
}
