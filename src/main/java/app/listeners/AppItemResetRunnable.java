/*
 * When run, turns icon deferral off on an AppListAdapter and then refreshes the SectionedAdapter
 * so the list rebinds its rows.
 */
package app.listeners;

import com.security.protector.applocker.AppSelectActivity;

public class AppItemResetRunnable implements Runnable
{
   public final AppSelectActivity                  activity;
   public final AppSelectActivity.AppListAdapter   item;
   public final AppSelectActivity.SectionedAdapter adapter;

   public AppItemResetRunnable(AppSelectActivity activity, AppSelectActivity.AppListAdapter item,
                               AppSelectActivity.SectionedAdapter adapter)
   {
      this.activity = activity;
      this.item = item;
      this.adapter = adapter;
   }

   @Override
   public void run()
   {
      // The flag is cleared before notifyDataSetChanged so that whatever the refresh triggers
      // already sees it as false.
      item.deferIcons = false;
      adapter.notifyDataSetChanged();
   }
}
