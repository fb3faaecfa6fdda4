/*
 * Shows an informational dialog about gesture accuracy when the attached view is tapped, with a
 * single OK button.
 */
package app.listeners;

import android.app.AlertDialog;
import android.view.View;

import com.security.protector.applocker.R;
import com.security.protector.applocker.TestingGestureActivity;

public class AccuracyDialogClickListener implements View.OnClickListener {

    public final TestingGestureActivity activity;

    public AccuracyDialogClickListener(TestingGestureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A null listener on the positive button means tapping OK only closes the dialog and runs
        // no code of its own.
        new AlertDialog.Builder(this.activity).setTitle(R.string.dialog_notifications).setMessage(R.string.dialog_msg_gesture_accuracy_desc).setPositiveButton(R.string.dialog_ok, null).show();
    }
}
