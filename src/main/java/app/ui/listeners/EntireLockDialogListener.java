package app.ui.listeners;

import android.content.DialogInterface;

import com.security.protector.applocker.preference.EntireLockMainActivity;
import com.security.protector.applocker.preference.ProtectPreferenceActivity;

/**
 * Entire lock needs recovery info first: opens the recovery settings dialog. Its email field is
 * kept so the account picker's result (request code 8) can fill it.
 */
public class EntireLockDialogListener implements DialogInterface.OnClickListener {
    public final EntireLockMainActivity activity;

    public EntireLockDialogListener(EntireLockMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Replaces any earlier field, so the account picker result fills only the most recently
        // opened dialog.
        activity.accountEdit = ProtectPreferenceActivity.showLockInitDialog(activity);
    }
}
