/*
 * Keeps the sending-method choices consistent while the multi-choice dialog is open. Item 0
 * excludes all others, and checking any other item clears item 0. The shared checkedStates array
 * and the dialog's list view are updated together so they stay in step.
 */
package app.ui.listeners;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.security.protector.applocker.preference.ObserverPreferenceActivity;

public class AutoLogMethodChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
	public final ObserverPreferenceActivity.SendingMethods methods;
	public final boolean[] checkedStates;
	public AutoLogMethodChoiceListener(AutoLogMethodClickListener autoLogMethodClickListener, ObserverPreferenceActivity.SendingMethods methods, boolean[] checked) {
		this.methods = methods;
		this.checkedStates = checked;
	}

	@Override
	public void onClick(DialogInterface dialog, int which, boolean isChecked) {
		// Example: with items 0 to 3 and item 2 checked, checking item 0 unchecks items 1, 2 and
		// 3.
		if (which == 0 && isChecked) {
			for (int i = 1; i < methods.methodNames.length; i++) {
				checkedStates[i] = false;
				((AlertDialog) dialog).getListView().setItemChecked(i, false);
			}
		} else if (which != 0 && isChecked) {
			checkedStates[0] = false;
			((AlertDialog) dialog).getListView().setItemChecked(0, false);
		} else {
			//if no elements has been selected, select default element
			boolean none = true;
			for (int i = 1; i < checkedStates.length; i++) {
				if (checkedStates[i]) {
					none = false;
				}
			}
			// Any uncheck that leaves items 1 and up all false turns item 0 back on, so at least
			// one method stays chosen.
			if (none) {
				checkedStates[0] = true;
				((AlertDialog) dialog).getListView().setItemChecked(0, true);
			}
		}
	}
}
