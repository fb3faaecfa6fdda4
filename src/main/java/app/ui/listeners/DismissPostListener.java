/*
 * Runs an action on a later turn of the message loop after a dialog is dismissed.
 */
package app.ui.listeners;

import android.content.DialogInterface;
import android.os.Handler;

public class DismissPostListener implements DialogInterface.OnDismissListener {

    public final Runnable action;

    public DismissPostListener(Runnable action) {
        this.action = action;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The new Handler binds to the looper of the thread that calls onDismiss.
        new Handler().post(action);
    }
}
