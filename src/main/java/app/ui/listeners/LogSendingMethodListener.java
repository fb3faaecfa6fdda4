package app.ui.listeners;

import android.content.DialogInterface;

import com.security.protector.applocker.R;
import com.security.protector.applocker.preference.ObserverPreferenceActivity;

/**
 * OK of the sending-method dialog: stores the checked methods' values joined by '#', the form
 * SendingMethods reads back, and refreshes the settings rows.
 */
public class LogSendingMethodListener implements DialogInterface.OnClickListener {
	public final AutoLogMethodClickListener owner;
	public final ObserverPreferenceActivity.SendingMethods methods;
	public final boolean[] checked;

	public LogSendingMethodListener(AutoLogMethodClickListener owner, ObserverPreferenceActivity.SendingMethods methods, boolean[] checked) {
		this.owner = owner;
		this.methods = methods;
		this.checked = checked;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		ObserverPreferenceActivity activity = owner.activity;
		// Index 0 is the disable entry and index 1 the email entry, as in SendingMethods.
		String[] values = {
				activity.getString(R.string.array_item_observer_auto_log_sending_method_disable_value),
				activity.getString(R.string.array_item_observer_auto_log_sending_method_email_value) };
		StringBuilder joined = new StringBuilder();
		// Entries of checked beyond values.length are ignored.
		for (int i = 0; i < checked.length && i < values.length; i++) {
			// E.g. {false, true} stores only the email value; {true, true} stores the disable
			// value, '#', then the email value; nothing checked stores an empty string.
			if (checked[i]) {
				if (joined.length() > 0) {
					joined.append("#");
				}
				joined.append(values[i]);
			}
		}
		// commit is synchronous, so the refresh below reads this string.
		activity.prefs.edit().putString(activity.getString(R.string.pref_key_observer_auto_log_sending_method), joined.toString()).commit();
		// The rows are rebuilt from the stored string, with a fresh SendingMethods.
		activity.updateAutoLogSendingSummary();
	}
}
