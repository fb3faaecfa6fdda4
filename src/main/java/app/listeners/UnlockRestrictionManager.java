/*
 * Holds one process-wide count of remaining unlock attempts, read from the unlock-restriction
 * preference. getInstance builds the instance on the first call and loads the limit. reset
 * restores remainingAttempts to that limit and zeroes failureCount. isRestricted is true while
 * remainingAttempts is 0 or more.
 */
package app.listeners;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.security.protector.applocker.R;

public class UnlockRestrictionManager
{
   public static UnlockRestrictionManager instance;
   public int                             failureCount      = 0;
   public int                             defaultLimit;
   public int                             remainingAttempts = defaultLimit;

   public static UnlockRestrictionManager getInstance(Context context)
   {
      // Only the first call reads preferences; later calls return the same instance whatever
      // context they pass.
      if (instance == null) {
         instance = new UnlockRestrictionManager();
         SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
         // A stored "3" gives defaultLimit and remainingAttempts of 2, so isRestricted is true;
         // the default "0" gives -1, so it is false. If parsing throws, both fields keep 0 and
         // isRestricted returns true.
         try {
            // The stored preference value is kept minus one
            instance.remainingAttempts =
                  instance.defaultLimit =
                        Integer.parseInt(pref.getString(context.getString(R.string.pref_key_unlock_restriction),
                                                        "0")) - 1;
         } catch (Exception e) {
         }
      }
      return instance;
   }

   public void reset()
   {
      remainingAttempts = defaultLimit;
      failureCount = 0;
   }

   public boolean isRestricted()
   {
      return remainingAttempts >= 0;
   }
}
