/*
 * Mirrors a check box onto a spinner, enabling the spinner exactly while the box is checked. The
 * ScreenLockOptionClickListener passed in is not stored.
 */
package app.listeners;

import android.widget.CompoundButton;
import android.widget.Spinner;

public class SpinnerEnableListener implements CompoundButton.OnCheckedChangeListener {
    public final Spinner spinner;
    public SpinnerEnableListener(ScreenLockOptionClickListener listener, Spinner spinner){
        this.spinner = spinner;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        spinner.setEnabled(isChecked);
    }
}
