/*
 * When run, clears deferIcons on an AppListAdapter and then calls notifyDataSetChanged on the
 * SectionedAdapter, so the list redraws its rows.
 */
package app.listeners;

import com.security.protector.applocker.AppSelectActivity;

public class AppItemUpdateRunnable implements Runnable
{
   public final AppSelectActivity                  activity;
   public final AppSelectActivity.AppListAdapter   item;
   public final AppSelectActivity.SectionedAdapter adapter;

   public AppItemUpdateRunnable(AppSelectActivity activity, AppSelectActivity.AppListAdapter item,
                                AppSelectActivity.SectionedAdapter adapter)
   {
      this.activity = activity;
      this.item = item;
      this.adapter = adapter;
   }

   @Override
   public void run()
   {
      // Clearing the flag first means the rebind started by the refresh finds icons no longer
      // deferred.
      item.deferIcons = false;
      adapter.notifyDataSetChanged();
   }
}
