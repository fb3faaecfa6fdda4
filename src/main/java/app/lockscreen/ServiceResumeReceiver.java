/*
 * On any broadcast, if the lock screen holds a callback, it is handled as a ScreenActionTask: the
 * task's service is flagged for pending destroy, and the task's callback is posted on the service
 * handler 200 ms later. The observer notice is shown in every case.
 */
package app.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ServiceResumeReceiver extends BroadcastReceiver
{
    public final LockScreen owner;

    public ServiceResumeReceiver(LockScreen owner)
    {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (owner.callback != null)
        {
            // The cast requires owner.callback to be a ScreenActionTask.
            ScreenActionTask task = (ScreenActionTask) owner.callback;
            task.service.pendingDestroy = true;
            task.service.handler.postDelayed(task.callback, 200L);
        }
        owner.showObserverNotice();
    }
}
