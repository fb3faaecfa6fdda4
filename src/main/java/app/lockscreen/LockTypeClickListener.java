/*
 * Reacts to a tap on the lock type according to the lock screen's lockState. State 1 loads lock
 * method 0, state 3 either loads method 0 or offers a password-or-pattern choice, and any other
 * state does nothing.
 */
package app.lockscreen;

import android.app.AlertDialog;
import android.preference.PreferenceManager;
import android.view.View;

import com.security.protector.applocker.R;

public class LockTypeClickListener implements View.OnClickListener {

    public final LockScreen owner;

    public LockTypeClickListener(LockScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        switch (this.owner.lockState) {
        case 1:
            this.owner.loadLockInfo(0);
            return;
        case 3:
            // The choice is offered only when the screen came from an activity and a pattern is
            // stored. A null pattern preference means none is set, so method 0 loads directly.
            if (!this.owner.fromActivity || PreferenceManager.getDefaultSharedPreferences(this.owner.context).getString(this.owner.context.getString(R.string.pref_key_pattern), null) == null) {
                this.owner.loadLockInfo(0);
                return;
            } else {
                String[] items = new String[]{this.owner.context.getString(R.string.password_text_in_change_lock_screen), this.owner.context.getString(R.string.pattern_text_in_change_lock_screen)};
                // The Close button has no listener, so it only dismisses the dialog.
                new AlertDialog.Builder(this.owner.context).setTitle(R.string.dialog_title_lock_screen).setItems(items, new LockMethodDialogListener(this, items)).setNegativeButton(R.string.dialog_close, null).show();
                return;
            }
        default:
            return;
        }
    }
}
