/*
 * Switches between two tables as a checkbox changes. Checking shows enabledTable, hides
 * disabledTable and unchecks enabledCheckBox; unchecking does the reverse. enabledCheckBox is
 * always set to the opposite of the new state. If that changes its state, setChecked fires that
 * box's own change listener, if it has one.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TableLayout;

import com.security.protector.applocker.preference.LockConveniencePreferenceActivity;

public class LockConvenienceCheckListener implements CompoundButton.OnCheckedChangeListener {
	public final LockConveniencePreferenceActivity activity;
	public final TableLayout enabledTable;
	public final CheckBox enabledCheckBox;
	public final TableLayout disabledTable;

	public LockConvenienceCheckListener(LockConveniencePreferenceActivity activity, TableLayout enabledTable, CheckBox enabledCheckBox, TableLayout disabledTable) {
		this.activity = activity;
		this.enabledTable = enabledTable;
		this.enabledCheckBox = enabledCheckBox;
		this.disabledTable = disabledTable;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			enabledTable.setVisibility(View.VISIBLE);
			enabledCheckBox.setChecked(false);
			disabledTable.setVisibility(View.GONE);
		} else {
			enabledTable.setVisibility(View.GONE);
			enabledCheckBox.setChecked(true);
			disabledTable.setVisibility(View.VISIBLE);
		}
	}
}
