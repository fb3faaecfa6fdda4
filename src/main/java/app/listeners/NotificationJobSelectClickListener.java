/*
 * Click handler that marks the NotificationBarSelectJobActivity as waiting for a result and
 * launches the AllowPermissionCheckActivity intent built with argument 4 under request code 0.
 */
package app.listeners;

import android.view.View;

import com.security.protector.applocker.AllowPermissionCheckActivity;
import com.security.protector.applocker.NotificationBarSelectJobActivity;

public class NotificationJobSelectClickListener implements View.OnClickListener
{
   public final NotificationBarSelectJobActivity activity;

   public NotificationJobSelectClickListener(NotificationBarSelectJobActivity activity)
   {
      this.activity = activity;
   }

   @Override
   public void onClick(View v)
   {
      // The flag is set before the launch, so any lifecycle callback caused by starting the other
      // activity already sees it as true.
      activity.waitingForResult = true;
      activity.startActivityForResult(AllowPermissionCheckActivity.createIntent(activity, 4), 0);
   }

}
