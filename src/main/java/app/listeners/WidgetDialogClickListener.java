/*
 * Closes the widget configuration screen when any button of its dialog is pressed. No result is
 * set here, so the activity keeps whatever result it set earlier.
 */
package app.listeners;

import android.content.DialogInterface;

import com.security.protector.applocker.LockOnOffWidgetConfiguratonActivity;

public class WidgetDialogClickListener implements DialogInterface.OnClickListener {

    public final LockOnOffWidgetConfiguratonActivity activity;

    public WidgetDialogClickListener(LockOnOffWidgetConfiguratonActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
