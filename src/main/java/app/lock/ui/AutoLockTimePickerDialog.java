/*
 * Lets the user pick the time of day at which auto-lock restarts, in a title-less dialog that
 * holds a time picker. The constructor seeds a Calendar and the picker with the given hour, minute
 * and seconds. Each picker change goes through updateTime, which keeps the Calendar in step and
 * shows the hour and minute as the title. Pressing OK writes the picked time to preferences
 * through the callback and sends a service update. The picker values are saved to a Bundle and
 * read back when the dialog is recreated.
 */
package app.lock.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.security.protector.applocker.R;
import com.security.protector.view.TimePicker;

import app.ui.listeners.AutoLockTimePickListener;
import app.ads.loader.AdHelper;

import java.util.Calendar;

public class AutoLockTimePickerDialog extends AlertDialog implements DialogInterface.OnClickListener, com.security.protector.view.TimePicker
        .TimePickerListener {

    /**
     * Bundle keys shared by onSaveInstanceState and onRestoreInstanceState, which must agree on
     * them.
     */
    private static final String HOUR = "hour";
    private static final String MINUTE = "minute";
    private static final String SECONDS = "seconds";
    private static final String IS_24_HOUR = "is24hour";
    public final TimePicker timePicker;
    public final Callback callback;
    public final Calendar calendar;
    public int hour;
    public int minute;
    public int seconds;
    public boolean is24Hour;

    public AutoLockTimePickerDialog(Context context, Callback callback, int hour, int minute, int seconds, boolean is24Hour) {
        super(context, 0);
        // Window features have to be requested before the dialog's content is created.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.callback = callback;
        this.hour = hour;
        this.minute = minute;
        this.seconds = seconds;
        this.is24Hour = is24Hour;

        DateFormat.getTimeFormat(context);

        calendar = Calendar.getInstance();
        // updateTime touches only the Calendar and the title, so it can run before timePicker is
        // assigned below.
        updateTime(hour, minute, seconds);
        setButton(context.getText(R.string.dialog_ok), this);
        // Cancel has no listener, so it only dismisses the dialog and nothing is saved.
        setButton2(context.getText(R.string.dialog_cancel), (DialogInterface.OnClickListener) null);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.time_picker_dialog, null);
        setView(view);
        timePicker = view.findViewById(R.id.timePicker);

        // initialize state
        timePicker.setCurrentHour(hour);
        timePicker.setCurrentMinute(minute);
        timePicker.setCurrentSecond(seconds);
        timePicker.setIs24HourView(is24Hour);
        // Registered last, so setting the initial values above cannot reach onTimeChanged.
        timePicker.setOnTimeChangedListener(this);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the OK button is given this listener, so which is not checked; with no callback
        // nothing is saved.
        if (callback != null) {
            timePicker.clearFocus();
            int pickedHour = timePicker.getCurrentHour();
            int pickedMinute = timePicker.getCurrentMinute();
            timePicker.getCurrentSeconds().intValue();
            // Store the chosen time as minutes of the day and switch the restart option to "set time"
            AutoLockTimePickListener listener = (AutoLockTimePickListener) callback;
            // For example 7:30 is stored as 7 * 60 + 30 = 450, and seconds are not kept. commit
            // writes synchronously, so the values are stored before the service update below is
            // sent.
            listener.prefs.edit()
                    .putInt(listener.activity.getString(R.string.pref_key_auto_lock_restart_set_time), pickedHour * 60 + pickedMinute)
                    .putString(listener.activity.getString(R.string.pref_key_auto_lock_restart),
                            listener.activity.getString(R.string.array_item_auto_lock_restart_set_time_value))
                    .commit();
            listener.dialog.dismiss();
            AdHelper.sendServiceUpdate(listener.activity, "EXTRA_UPDATE_SCREEN_OFF_AND_AUTO_LOCK_RESTART_OPTION");
        }
    }

    @Override
    public Bundle onSaveInstanceState() {
        // Starts from the dialog's own saved state and adds the picker's values under the keys
        // that onRestoreInstanceState reads.
        Bundle bundle = super.onSaveInstanceState();
        bundle.putInt(HOUR, timePicker.getCurrentHour());
        bundle.putInt(MINUTE, timePicker.getCurrentMinute());
        bundle.putInt(SECONDS, timePicker.getCurrentSeconds());
        bundle.putBoolean(IS_24_HOUR, timePicker.is24Hour);
        return bundle;
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute, int seconds) {
        updateTime(hourOfDay, minute, seconds);
    }

    /**
     * If the resource format does not accept the two int arguments and formatting throws, the
     * title falls back to zero-padded hours and minutes, so 7 and 5 become 07:05.
     */
    public final void updateTime(int hours, int minutes, int seconds) {
        calendar.set(Calendar.HOUR_OF_DAY, hours);
        calendar.set(Calendar.MINUTE, minutes);
        calendar.set(Calendar.SECOND, seconds);
        try {
            setTitle(String.format(getContext().getString(R.string.dialog_title_auto_lock_restart_set_time), hours, minutes));
        } catch (Exception e) {
            setTitle(String.format("%02d", hours) + ":" + String.format("%02d", minutes));
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // getInt returns 0 for a missing key, so a Bundle without these entries restores 0:00:00.
        int hour = savedInstanceState.getInt(HOUR);
        int minute = savedInstanceState.getInt(MINUTE);
        int seconds = savedInstanceState.getInt(SECONDS);
        timePicker.setCurrentHour(hour);
        timePicker.setCurrentMinute(minute);
        timePicker.setCurrentSecond(seconds);
        timePicker.setIs24HourView(savedInstanceState.getBoolean(IS_24_HOUR));
        timePicker.setOnTimeChangedListener(this);
        // Called directly so the title and Calendar match the restored values.
        updateTime(hour, minute, seconds);
    }

    public interface Callback {

    }
}
