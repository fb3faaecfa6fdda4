/*
 * Runs on the handler's thread after the export thread finishes. It closes the progress dialog,
 * shows a completion toast and gives the screen orientation choice back to the system.
 */
package app.ui.listeners;

import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.widget.Toast;

import com.security.protector.applocker.R;

public class ExportCompleteTask implements Runnable {

    public final ProgressDialog dialog;
    public final ExportThread owner;

    public ExportCompleteTask(ExportThread owner, ProgressDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        // A failure while dismissing is swallowed, so the toast and the orientation reset still
        // run.
        try {
            dialog.dismiss();
        } catch(Exception e) {
        }
        Toast.makeText(owner.listener.parent.activity, R.string.toast_msg_observer_export_data_complete, Toast.LENGTH_LONG).show();
        owner.listener.parent.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }
}
