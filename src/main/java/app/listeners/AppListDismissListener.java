package app.listeners;

import android.content.DialogInterface;
import android.view.WindowManager;

import com.security.protector.applocker.AppListViewPage;

/**
 * Restores the window's default brightness when the settings dialog closes.
 */
public class AppListDismissListener
    implements android.content.DialogInterface.OnDismissListener
{

    public AppListDismissListener(AppListViewPage applistviewpage, ScreenLockOptionClickListener screenlockoptionclicklistener1)
    {
        activity = applistviewpage;
    }

    @Override
    public void onDismiss(DialogInterface dialoginterface)
    {
        android.view.WindowManager.LayoutParams layoutparams = activity.activity.getWindow().getAttributes();
        // -1 means "use the system brightness"; attributes are only rewritten if a preview changed
        // them.
        if(layoutparams.screenBrightness != -1F)
        {
            layoutparams.screenBrightness = -1F;
            activity.activity.getWindow().setAttributes(layoutparams);
        }
    }

    public final AppListViewPage activity;
}
