/*
 * Sets the label's text color when run; 0xffff0000 is an ARGB int with full alpha and full red.
 */
package app.ui.listeners;

import android.widget.TextView;

import com.security.protector.applocker.preference.ProtectPreferenceActivity;

public class RedTextRunnable implements Runnable {
	public final ProtectPreferenceActivity activity;
	public final TextView label;
	public RedTextRunnable(ProtectPreferenceActivity activity, TextView label) {
		this.activity = activity;
		this.label = label;
	}

	@Override
	public void run() {
		label.setTextColor(0xffff0000);
	}
}
