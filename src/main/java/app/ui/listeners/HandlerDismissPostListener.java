/*
 * Posts an action to a supplied handler when a dialog is dismissed, so the action runs on that
 * handler's thread after the dismiss callback returns.
 */
package app.ui.listeners;

import android.content.DialogInterface;
import android.os.Handler;

import com.security.protector.applocker.preference.SetPasswordActivity;

public class HandlerDismissPostListener implements DialogInterface.OnDismissListener {

    public final SetPasswordActivity activity;
    public final Handler handler;
    public final Runnable action;

    public HandlerDismissPostListener(SetPasswordActivity activity, Handler handler, Runnable action) {
        this.activity = activity;
        this.handler = handler;
        this.action = action;
    }

    public void onDismiss(DialogInterface dialog) {
        handler.post(action);
    }
}
