package app.listeners;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.widget.Toast;

import com.security.protector.applocker.R;

/**
 * OK on the denied-permissions dialog: opens the app's settings page, where the permissions can
 * be allowed.
 */
public class PermissionDialogClickListener implements DialogInterface.OnClickListener {
    public final Context context;

    public PermissionDialogClickListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The "package:" URI points the settings screen at this app's own entry.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName()));
        // NEW_TASK, since the context need not be an activity
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A device without this settings screen gets a toast instead of an exception.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.toast_msg_app_no_found, Toast.LENGTH_LONG).show();
        }
    }
}
