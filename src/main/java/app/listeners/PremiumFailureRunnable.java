/*
 * Reports a failed old-paid-user check. It cancels the progress dialog, disables the old-paid
 * button and greys it out, and shows a notice dialog.
 */
package app.listeners;

import android.app.AlertDialog;
import android.graphics.Color;
import android.widget.Button;

import com.security.protector.applocker.R;

public class PremiumFailureRunnable implements Runnable {
    public final PremiumCheckTask owner;
    public PremiumFailureRunnable(PremiumCheckTask owner) {
        this.owner = owner;
    }
    @Override
    public void run() {
        try {
            // The cancel is wrapped so that a missing progress dialog does not stop the button and
            // dialog updates below.
            owner.activity.progressDialog.cancel();
        } catch (Exception e) { }
        Button paidOld = (Button)owner.activity.findViewById(R.id.premium_upgrade_old_paid_btn);
        paidOld.setEnabled(false);
        paidOld.setBackgroundColor(Color.parseColor("#FFCCCCCC"));
        // The OK button has no listener, so tapping it only closes the dialog.
        new AlertDialog.Builder(owner.activity)
                .setTitle(R.string.dialog_notifications)
                .setMessage(R.string.check_old_paid_user_fail_text)
                .setPositiveButton(R.string.dialog_ok, null)
                .show();
    }
}
