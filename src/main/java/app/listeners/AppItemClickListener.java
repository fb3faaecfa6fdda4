package app.listeners;

import android.view.View;

import com.security.protector.applocker.AppListViewPage;

/**
 * Takes the clicked app, found from the row's tag, off the page's list.
 */
public class AppItemClickListener
    implements android.view.View.OnClickListener
{

    public AppItemClickListener(AppListViewPage.AppListAdapter adapter)
    {
        owner = adapter;
    }

    @Override
    public void onClick(View view)
    {
        // The tag must be an Integer index into the adapter's list; the app is taken off the list.
        AppInfoCache.AppInfo appInfo = owner.apps.get(((Integer)view.getTag()).intValue());
        owner.removeApp(appInfo);
    }

    public final AppListViewPage.AppListAdapter owner;
}
