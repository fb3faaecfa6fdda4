/*
 * Callback for the auto-lock time picker that keeps the preferences, activity and list dialog the
 * picked time is handled with. The list listener passed first to the constructor is not stored.
 */
package app.ui.listeners;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;

import app.lock.ui.AutoLockTimePickerDialog;

public class AutoLockTimePickListener implements AutoLockTimePickerDialog.Callback {
    public final SharedPreferences prefs;
    public final Activity activity;
    public final AlertDialog dialog;

    public AutoLockTimePickListener(AutoLockRestartItemClickListener autoLockRestartItemClickListener, SharedPreferences sharedPreferences, Activity activity, AlertDialog alertDialog) {
        this.prefs = sharedPreferences;
        this.activity = activity;
        this.dialog = alertDialog;
    }
}
