/*
 * Dialog button handler that opens the system app-details settings screen for this app's own
 * package. If no activity can handle that request, the exception is caught and a long toast is
 * shown instead.
 */
package app.ui.listeners;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.security.protector.applocker.R;
import com.security.protector.applocker.preference.ProtectPreferenceActivity;

public class AppSettingsClickListener implements DialogInterface.OnClickListener {
    public final ProtectPreferenceActivity activity;

    public AppSettingsClickListener(ProtectPreferenceActivity protectPreferenceActivity) {
        this.activity = protectPreferenceActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        // The settings screen learns which app to show from a "package:" URI built from the host
        // activity's own package name.
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse(new StringBuilder("package:").append(this.activity.getPackageName()).toString()));
        try {
            this.activity.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(this.activity, R.string.toast_msg_app_no_found, Toast.LENGTH_LONG).show();
        }
    }
}
