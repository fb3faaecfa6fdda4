/*
 * Dialog button handler that, when built with finish set to true, reports RESULT_OK and closes the
 * activity reached through the runnable's task owner. Otherwise it does nothing.
 */
package app.listeners;

import android.app.Activity;
import android.content.DialogInterface;

public class FinishOnDismissListener implements DialogInterface.OnClickListener {
    public final PurchaseResultRunnable parent;
    public final boolean finishOnClose;

    public FinishOnDismissListener(PurchaseResultRunnable runnable, boolean finish) {
        this.parent = runnable;
        this.finishOnClose = finish;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (finishOnClose) {
            parent.task.owner.activity.setResult(Activity.RESULT_OK);
            parent.task.owner.activity.finish();
        }
    }
}
