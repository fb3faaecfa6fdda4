/*
 * Opens a 24-hour time picker preset to the time shown on the button. The button text must be in
 * the HH:MM layout: characters 0 to 1 give the hour and 3 to 4 the minute, so "07:30" opens at 7
 * and 30. The picked time is written back by TimeSetListener.
 */
package app.ui.listeners;

import android.app.TimePickerDialog;
import android.view.View;
import android.widget.Button;

import com.security.protector.applocker.preference.LockConveniencePreferenceActivity;

public class LockConvenienceTimeClickListener implements View.OnClickListener {
    public final LockConveniencePreferenceActivity activity;

    public final Button button;

    public LockConvenienceTimeClickListener(
            LockConveniencePreferenceActivity activity,
            Button button) {
        this.activity = activity;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        // Text that is shorter than five characters, or not numeric at those positions, makes
        // substring or parseInt throw before the dialog is shown.
        new TimePickerDialog(
                activity,
                new TimeSetListener(this, button),
                Integer.parseInt(button.getText().toString().substring(0, 2)),
                Integer.parseInt(button.getText().toString().substring(3, 5)),
                true
        ).show();
    }
}
