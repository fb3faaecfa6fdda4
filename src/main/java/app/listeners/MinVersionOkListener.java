/*
 * Handles OK on an update prompt. It first broadcasts an unlock of the Play Store package to the
 * lock service, so the store can open past the app's lock. It then opens this app's own store
 * page.
 */
package app.listeners;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.security.protector.applocker.ProtectorActivity;
import com.security.protector.applocker.R;

import app.ads.loader.AdHelper;

/**
 * OK on an update prompt: opens the app's store page.
 */
public class MinVersionOkListener implements DialogInterface.OnClickListener {
    public final ProtectorActivity activity;

    public MinVersionOkListener(ProtectorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The store must not be stopped by its own lock
        AdHelper.setPackageAllowed(activity, "com.android.vending", true);
        try {
            // A market: link needs a store app to handle it. Without one, startActivity throws and
            // a toast says no app was found.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.toast_msg_app_no_found, Toast.LENGTH_LONG).show();
        }
    }
}
