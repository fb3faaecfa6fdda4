/*
 * Lets a NotificationBarSelectJobActivity be finished later by posting this Runnable; run only
 * calls finish on the held activity.
 */
package app.listeners;

import com.security.protector.applocker.NotificationBarSelectJobActivity;

public class ActivityFinishRunnable implements Runnable
{
   public final NotificationBarSelectJobActivity activity;

   public ActivityFinishRunnable(NotificationBarSelectJobActivity activity)
   {
      this.activity = activity;
   }

   @Override
   public void run()
   {
      activity.finish();
   }
}
