/*
 * Keeps two checkboxes mutually exclusive and shows the table that goes with the current choice.
 * Checking the observed box shows enabledTable, hides disabledTable and unchecks otherCheck.
 * Unchecking it does the reverse, so exactly one table is visible after each change. GONE is used
 * so the hidden table takes no space in the layout.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TableLayout;

import com.security.protector.applocker.preference.LockConveniencePreferenceActivity;

public class LockConvenienceCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final LockConveniencePreferenceActivity activity;

    public final TableLayout enabledTable, disabledTable;

    public final CheckBox otherCheck;

    public LockConvenienceCheckedListener(
            LockConveniencePreferenceActivity activity,
            TableLayout enabledTable,
            CheckBox otherCheck,
            TableLayout disabledTable) {
        this.activity = activity;
        this.enabledTable = enabledTable;
        this.otherCheck = otherCheck;
        this.disabledTable = disabledTable;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            enabledTable.setVisibility(View.VISIBLE);
            // setChecked also fires any change listener attached to otherCheck.
            otherCheck.setChecked(false);
            disabledTable.setVisibility(View.GONE);
        } else {
            enabledTable.setVisibility(View.GONE);
            otherCheck.setChecked(true);
            disabledTable.setVisibility(View.VISIBLE);
        }
    }
}
