package app.listeners;

import android.view.View;

import com.security.protector.applocker.AppListViewPage;

/**
 * Looks up the clicked app from the row's tag.
 */
public class AppItemClickListener
    implements android.view.View.OnClickListener
{

    public AppItemClickListener(AppListViewPage.AppListAdapter applistadapter)
    {
        owner = applistadapter;
    }

    @Override
    public void onClick(View view)
    {
        // The tag must be an Integer index into the adapter's list; the item is looked up and not
        // used further.
        AppInfoCache.AppInfo appinfo = owner.apps.get(((Integer)view.getTag()).intValue());
    }

    public final AppListViewPage.AppListAdapter owner;
}
