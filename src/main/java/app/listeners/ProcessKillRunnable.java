/*
 * Ends the current app process by passing its own pid to Process.killProcess when run.
 */
package app.listeners;

import android.os.Process;

public class ProcessKillRunnable implements Runnable
{
   public ProcessKillRunnable(ClearAllDataConfirmListener clearAllDataConfirmListener)
   {
   }

   @Override
   public void run()
   {
      Process.killProcess(Process.myPid());
   }
}
