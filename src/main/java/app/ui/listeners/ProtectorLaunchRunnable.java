/*
 * Runnable that opens the main protector screen with the EXTRA_PASSOWRD_CHECKING extra set to
 * false, then finishes the password setup activity so Back does not return to it.
 */
package app.ui.listeners;

import android.content.Intent;

import com.security.protector.applocker.ProtectorActivity;
import com.security.protector.applocker.preference.SetPasswordActivity;

public class ProtectorLaunchRunnable implements Runnable {
    public final SetPasswordActivity activity;

    public ProtectorLaunchRunnable(SetPasswordActivity setPasswordActivity) {
        this.activity = setPasswordActivity;
    }

    @Override // java.lang.Runnable
    public void run() {
        Intent i = new Intent(this.activity, ProtectorActivity.class);
        i.putExtra("EXTRA_PASSOWRD_CHECKING", false);
        this.activity.startActivity(i);
        this.activity.finish();
    }
}
