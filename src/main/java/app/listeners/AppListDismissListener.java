/*
 * Clears any screen-brightness override on the page's host window when a dialog is dismissed, so
 * the window goes back to the system brightness. The window is reached through the page's activity
 * field.
 */
package app.listeners;

import android.content.DialogInterface;
import android.view.WindowManager;

import com.security.protector.applocker.AppListViewPage;

public class AppListDismissListener
    implements android.content.DialogInterface.OnDismissListener
{

    public AppListDismissListener(AppListViewPage page, ScreenLockOptionClickListener optionListener)
    {
        activity = page;
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        android.view.WindowManager.LayoutParams params = activity.activity.getWindow().getAttributes();
        // Attributes are only rewritten if a preview changed them.
        if(params.screenBrightness != WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE)
        {
            params.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
            // Changing the attributes object alone does not affect the window; setAttributes is
            // what applies it.
            activity.activity.getWindow().setAttributes(params);
        }
    }

    public final AppListViewPage activity;
}
