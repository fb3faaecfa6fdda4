/*
 * Passes each checked-state change of a CompoundButton on to the listener that the given
 * ExtraSwitchPreference holds at that moment.
 */
package app.lock.ui;

import android.widget.CompoundButton;

import com.security.protector.view.ExtraSwitchPreference;

public class CheckedChangeForwarder implements CompoundButton.OnCheckedChangeListener {

    public final ExtraSwitchPreference preference;

    public CheckedChangeForwarder(ExtraSwitchPreference preference) {
        this.preference = preference;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The field is read on every change, so a listener set or cleared later is picked up; when
        // it is null the change is dropped.
        CompoundButton.OnCheckedChangeListener listener = preference.checkedChangeListener;
        if (listener != null) {
            listener.onCheckedChanged(buttonView, isChecked);
        }
    }
}
