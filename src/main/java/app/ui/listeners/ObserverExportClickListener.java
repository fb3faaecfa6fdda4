/*
 * Click handler for the observer log export action, which asks for confirmation in a dialog first.
 * Only the OK button continues, through ObserverExportConfirmListener; the Cancel button has no
 * listener and just closes the dialog.
 */
package app.ui.listeners;

import android.app.AlertDialog;
import android.view.View;

import com.security.protector.applocker.R;
import com.security.protector.applocker.preference.ObserverMainActivity;

public class ObserverExportClickListener implements View.OnClickListener {
    public final ObserverMainActivity activity;

    public ObserverExportClickListener(ObserverMainActivity observerMainActivity) {
        this.activity = observerMainActivity;
    }

    @Override
    public void onClick(View v) {
        new AlertDialog.Builder(this.activity).setTitle(R.string.dialog_notifications).setMessage(R.string.dialog_msg_observer_log_export).setPositiveButton(R.string.dialog_ok, new ObserverExportConfirmListener(this)).setNegativeButton(R.string.dialog_cancel, null).show();
    }
}
