/*
 * When run, creates a NoopTask with this runnable as its argument and calls execute on it.
 */
package app.listeners;

import com.security.protector.applocker.ProtectorActivity;

public class ProtectorStartTaskRunnable implements Runnable
{
   public final ProtectorActivity activity;

   public ProtectorStartTaskRunnable(ProtectorActivity activity)
   {
      this.activity = activity;
   }

   @Override
   public void run()
   {
      new NoopTask(this).execute();
   }
}
