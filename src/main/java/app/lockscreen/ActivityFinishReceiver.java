/*
 * Closes the lock screen when this broadcast arrives. If the controller came from an activity,
 * that activity finishes with no transition animation; otherwise, when the shared flag is set, the
 * overlay is removed 200 ms later.
 */
package app.lockscreen;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

public class ActivityFinishReceiver extends BroadcastReceiver {

    public final LockScreenController owner;

    public ActivityFinishReceiver(LockScreenController owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (this.owner.isFromActivity) {
            ((Activity) this.owner.context).finish();
            ((Activity) this.owner.context).overridePendingTransition(0, 0);
        } else if (LockScreenController.sharedFlag) {
            new Handler().postDelayed(new RemoveOverlayRunnable(context), 200);
        }
        // The receiver then tries to unregister itself from the owner's context, and any exception
        // from that is ignored.
        try {
            this.owner.context.unregisterReceiver(this);
        } catch (Exception e) {
        }
    }
}
