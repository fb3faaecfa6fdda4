/*
 * Asks for confirmation before observer log entries are deleted. OK runs
 * ObserverDeleteConfirmListener with this listener as its parent, and Cancel just closes the
 * alert.
 */
package app.ui.listeners;

import android.app.AlertDialog;
import android.view.View;

import com.security.protector.applocker.R;
import com.security.protector.applocker.preference.ObserverMainActivity;

public class ObserverClearClickListener implements View.OnClickListener
{
    public final ObserverMainActivity activity;

    public ObserverClearClickListener(ObserverMainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        // The confirm listener reaches the activity, its log list, database and adapter only
        // through this object, so it is passed in as the parent.
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity).
                setTitle(R.string.dialog_notifications).setMessage(R.string.dialog_msg_observer_log_delete).
                setPositiveButton(R.string.dialog_ok, new ObserverDeleteConfirmListener(this)).
                setNegativeButton(R.string.dialog_cancel, null);
        builder.show();
    }
}
