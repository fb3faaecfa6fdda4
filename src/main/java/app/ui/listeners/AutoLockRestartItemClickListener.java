/*
 * Handles a pick in the auto-lock restart option list. One particular row opens a time picker
 * seeded from the current time. Any other row stores its value string in preferences, closes the
 * list dialog and asks the service to reload the option. The values array must line up with the
 * list rows, because the row position indexes it directly.
 */
package app.ui.listeners;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

import com.security.protector.applocker.R;

import app.ads.loader.AdHelper;
import app.lock.ui.AutoLockTimePickerDialog;

public class AutoLockRestartItemClickListener implements AdapterView.OnItemClickListener {
    public final Activity activity;
    public final AlertDialog dialog;
    public final SharedPreferences prefs;
    /**
     * Current time in minutes, split into hours and minutes for the picker; e.g. 135 gives 2 and
     * 15.
     */
    public final int time;
    public final String[] values;

    public AutoLockRestartItemClickListener(Activity activity, int i, SharedPreferences sharedPreferences, String[] strArr, AlertDialog alertDialog) {
        this.activity = activity;
        this.time = i;
        this.prefs = sharedPreferences;
        this.values = strArr;
        this.dialog = alertDialog;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public void onItemClick(AdapterView<?> av, View view, int position, long id) {
        // The picker row is found by parsing a string resource as an int and comparing it with the
        // position, so that resource must hold a valid integer.
        if (position == Integer.parseInt(this.activity.getString(R.string.array_item_auto_lock_restart_set_time_value))) {
            AutoLockTimePickerDialog dialog2 = new AutoLockTimePickerDialog(this.activity, new AutoLockTimePickListener(this, this.prefs, this.activity, this.dialog), this.time / 60, this.time % 60, 0, true);
            dialog2.show();
            return;
        }
        // commit() writes synchronously, so the value is stored before the service update below is
        // sent.
        this.prefs.edit().putString(this.activity.getString(R.string.pref_key_auto_lock_restart), this.values[position]).commit();
        this.dialog.dismiss();
        AdHelper.sendServiceUpdate(this.activity, "EXTRA_UPDATE_SCREEN_OFF_AND_AUTO_LOCK_RESTART_OPTION");
    }
}
