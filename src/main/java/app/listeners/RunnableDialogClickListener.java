/*
 * Runs a stored action when any dialog button is clicked. It posts the action to a Handler on the
 * current thread's looper, so it runs after the click returns; a null action does nothing.
 */
package app.listeners;

import android.content.DialogInterface;
import android.os.Handler;

public class RunnableDialogClickListener implements DialogInterface.OnClickListener {
    public final Runnable action;

    public RunnableDialogClickListener(Runnable action) {
        this.action = action;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (action != null) {
            new Handler().post(action);
        }
    }
}
