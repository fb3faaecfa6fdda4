package app.listeners;

import android.app.AlertDialog;

import com.security.protector.applocker.R;

/**
 * Offers the optional update on the handler's thread; OK opens the store page, cancel keeps
 * the current version.
 */
public class UpdateDialogRunnable implements Runnable {
    public final UpdateCheckTask task;

    public UpdateDialogRunnable(UpdateCheckTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // A finishing activity gets no dialog.
        if (task.activity.isFinishing()) {
            return;
        }
        // Any error while showing the dialog is ignored, so a failed show leaves no prompt and no
        // crash.
        try {
            new AlertDialog.Builder(task.activity).setTitle(R.string.dialog_notifications).setMessage(R.string.update_available_notice).setPositiveButton(R.string.dialog_ok, new MinVersionOkListener(task.activity)).setNegativeButton(R.string.dialog_cancel, null).show();
        } catch (Exception e) {
        }
    }
}
