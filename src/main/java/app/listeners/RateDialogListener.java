/*
 * Dialog button handler that opens this app's store page through a market URI and then records
 * that the user has rated.
 */
package app.listeners;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public class RateDialogListener implements DialogInterface.OnClickListener {
    public final Context context;
    public final SharedPreferences preferences;

    public RateDialogListener(Context context, SharedPreferences preferences) {
        this.context = context;
        this.preferences = preferences;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
        } catch (Exception ignored) {}
        preferences.edit().putBoolean("hasRated", true).commit();
    }
}
