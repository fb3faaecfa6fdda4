/*
 * Handles the tap on one entry of the lock-type chooser by closing the chooser and starting the
 * matching setup screen from the host's activity. The which argument is the index of the tapped
 * entry in R.array.lock_type. Indexes 0 and 2 both open SetPasswordActivity but with different
 * EXTRA_SET_PASSWORD_TYPE values, 1 opens the pattern screen, and 3 opens the gesture screen. Each
 * branch uses its own request code, 1 to 4, and an index outside 0 to 3 only closes the chooser.
 */
package app.ui.listeners;

import android.content.DialogInterface;
import android.content.Intent;

import com.security.protector.applocker.DrawingGestureActivity;
import com.security.protector.applocker.DrawingPatternActivity;
import com.security.protector.applocker.preference.SetPasswordActivity;

public class AddPasswordDialogListener implements DialogInterface.OnClickListener {
    public final AddPasswordTypeClickListener host;

    public AddPasswordDialogListener(AddPasswordTypeClickListener host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, final int which) {
        dialog.dismiss();
        // The dialog is already dismissed at this point, so the new screen is started on top of
        // the activity itself rather than over the chooser.
        if (which == 0) {
            Intent intent = new Intent(host.activity, SetPasswordActivity.class);
            intent.putExtra("EXTRA_SET_PASSWORD_TYPE", 0);
            intent.putExtra("EXTRA_SET_PASSWORD_WHERE", 2);
            host.activity.startActivityForResult(intent, 1);
        } else if (which == 1) {
            Intent intent = new Intent(host.activity, DrawingPatternActivity.class);
            intent.putExtra("EXTRA_IS_MASTER_PATTERN_SET", false);
            host.activity.startActivityForResult(intent, 2);
        } else if (which == 2) {
            Intent intent = new Intent(host.activity, SetPasswordActivity.class);
            intent.putExtra("EXTRA_SET_PASSWORD_TYPE", 2);
            intent.putExtra("EXTRA_SET_PASSWORD_WHERE", 2);
            host.activity.startActivityForResult(intent, 3);
        } else if (which == 3) {
            Intent intent = new Intent(host.activity, DrawingGestureActivity.class);
            host.activity.startActivityForResult(intent, 4);
        }
    }
}
