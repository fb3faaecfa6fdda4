/*
 * Turns a dialog button press into a posted task. Whichever button was pressed, the runnable is
 * queued on the handler, so it runs after the click callback returns, on the handler's thread.
 */
package app.listeners;

import android.content.DialogInterface;
import android.os.Handler;

public class PostRunnableClickListener implements DialogInterface.OnClickListener {

    public final Handler handler;
    public final Runnable action;

    public PostRunnableClickListener(Handler handler, Runnable action) {
        this.handler = handler;
        this.action = action;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        handler.post(action);
    }
}
