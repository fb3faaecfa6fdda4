/*
 * Frees app icons when the app list stops scrolling. onScroll records the latest visible window.
 * When the list reaches idle, onScrollStateChanged walks every adapter position, nulls the icon of
 * each AppInfoCache.AppEntry outside that window, and then asks the VM to collect garbage.
 */
package app.listeners;

import android.widget.AbsListView;

import com.security.protector.applocker.AppSelectActivity;

public class AppListScrollListener implements AbsListView.OnScrollListener
{
   public final AppSelectActivity                  activity;
   public final AppSelectActivity.SectionedAdapter adapter;
   /**
    * These are the last values reported by onScroll; both stay 0 until the first scroll callback
    * arrives.
    */
   public int                                      firstVisibleItem;
   public int                                      visibleItemCount;

   public AppListScrollListener(AppSelectActivity activity, AppSelectActivity.SectionedAdapter adapter)
   {
      this.activity = activity;
      this.adapter = adapter;
   }

   @Override
   public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
   {
      this.firstVisibleItem = firstVisibleItem;
      this.visibleItemCount = visibleItemCount;
   }

   @Override
   public void onScrollStateChanged(AbsListView view, int scrollState)
   {
      // Touch-scroll and fling states return early, so the sweep runs only once movement has
      // ended.
      if (scrollState != SCROLL_STATE_IDLE) {
         return;
      }
      // Once scrolling stops, drop the icons of entries outside the visible range
      for (int i = 0; i < adapter.getCount(); i++) {
         // With firstVisibleItem 10 and visibleItemCount 5, positions 0 to 9 and 16 onward are
         // cleared, and 10 through 15 are kept.
         if (i < firstVisibleItem || i > firstVisibleItem + visibleItemCount) {
            Object item = adapter.getItem(i);
            // Items of any other type are left untouched.
            if (item instanceof AppInfoCache.AppEntry) {
               ((AppInfoCache.AppEntry) item).icon = null;
            }
         }
      }
      // System.gc is only a request; the nulled icons become collectable only if nothing else
      // still references them.
      System.gc();
   }
}
