/*
 * Shows the lock-type chooser dialog when its view is clicked; the chosen entry is handled by
 * AddPasswordDialogListener, which starts the setup screens from this listener's activity.
 */
package app.ui.listeners;

import android.app.AlertDialog;
import android.view.View;

import com.security.protector.applocker.R;
import com.security.protector.applocker.preference.AddPasswordMainActivity;

public class AddPasswordTypeClickListener implements View.OnClickListener {
    public final AddPasswordMainActivity activity;

    public AddPasswordTypeClickListener(AddPasswordMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Cancel has a null listener, so it only closes the dialog.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.pref_title_lock_type)
                .setItems(
                        R.array.lock_type,
                        new AddPasswordDialogListener(this))
                .setNegativeButton(R.string.dialog_cancel, null)
                .show();
    }

}
