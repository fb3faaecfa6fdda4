/*
 * Handles a choice in the lock-method dialog. The item whose text equals the password label loads
 * lock info with method 0, and any other item, such as the pattern label, loads method 1.
 */
package app.lockscreen;

import android.content.DialogInterface;

import com.security.protector.applocker.R;

public class LockMethodDialogListener implements DialogInterface.OnClickListener {

    public final LockTypeClickListener owner;
    public final String[] items;

    public LockMethodDialogListener(LockTypeClickListener owner, String[] items) {
        this.owner = owner;
        this.items = items;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        LockScreen lockScreen;
        int lockMethod;
        // Matching is on the displayed text, so the items must come from the same string resource
        // this compares against.
        if (this.items[which].equals(this.owner.owner.context.getString(R.string.password_text_in_change_lock_screen))) {
            lockScreen = this.owner.owner;
            lockMethod = 0;
        } else {
            lockScreen = this.owner.owner;
            lockMethod = 1;
        }
        lockScreen.loadLockInfo(lockMethod);
    }
}
