/*
 * Shows the dialog for choosing how auto logs are sent. It works on a clone of
 * methods.methodEnabled, so the choice listener edits only the copy while the dialog is open. The
 * OK listener receives that same array, and cancel just drops it, leaving methodEnabled unchanged.
 */
package app.ui.listeners;

import android.app.AlertDialog;
import android.view.View;

import com.security.protector.applocker.R;
import com.security.protector.applocker.preference.ObserverPreferenceActivity;

public class AutoLogMethodClickListener implements View.OnClickListener {
	public final ObserverPreferenceActivity activity;
	public final ObserverPreferenceActivity.SendingMethods methods;
	public AutoLogMethodClickListener(ObserverPreferenceActivity activity,
			ObserverPreferenceActivity.SendingMethods methods) {
		this.activity = activity;
		this.methods = methods;
	}

	@Override
	public void onClick(View view) {
		final boolean[] checked = methods.methodEnabled.clone();
		new AlertDialog.Builder(activity)
		.setTitle(R.string.pref_title_observer_auto_log_sending_method)
		.setMultiChoiceItems(methods.methodNames, checked,
				new AutoLogMethodChoiceListener(AutoLogMethodClickListener.this, methods, checked))
				.setPositiveButton(R.string.dialog_ok, new LogSendingMethodListener(AutoLogMethodClickListener.this, methods, checked))
				.setNegativeButton(R.string.dialog_cancel, null)
				.show();
	}
}
