/*
 * Opens the system app-details settings screen for the package in the chosen ResolveInfo when a
 * dialog button is pressed, so the user can clear that app's defaults there.
 */
package app.ui.listeners;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.security.protector.applocker.preference.EntireLockMainActivity;

import app.util.PreferenceHelper;

public class ClearDefaultAppListener implements DialogInterface.OnClickListener
{
    public final EntireLockMainActivity activity;
    public final ResolveInfo info;

    public ClearDefaultAppListener(EntireLockMainActivity activity, ResolveInfo info)
    {
        this.activity = activity;
        this.info = info;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The data URI is "package:" followed by the package name, for example
        // "package:com.example.app", and the settings screen uses it to pick the app.
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS",
                Uri.parse(PreferenceHelper.newBuilder("package:")
                        .append(this.info.activityInfo.packageName).toString()));
        // Any exception from starting the screen is swallowed, so the dialog just closes when
        // nothing can handle the intent.
        try {
            this.activity.startActivity(intent);
        }
        catch (Exception ignored) {}
    }
}
