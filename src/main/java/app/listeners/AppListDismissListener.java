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
        // Attributes are only rewritten if a preview changed them.
        if(layoutparams.screenBrightness != WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE)
        {
            layoutparams.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
            activity.activity.getWindow().setAttributes(layoutparams);
        }
    }

    public final AppListViewPage activity;
}
