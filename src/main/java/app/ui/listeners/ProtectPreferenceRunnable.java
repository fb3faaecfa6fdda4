/*
 * Calls the activity's updateDeviceAdminPreference when run, so that refresh can be posted to a
 * handler and run later.
 */
package app.ui.listeners;

import com.security.protector.applocker.preference.ProtectPreferenceActivity;

public class ProtectPreferenceRunnable implements Runnable {
	public final ProtectPreferenceActivity activity;
	public ProtectPreferenceRunnable(ProtectPreferenceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.updateDeviceAdminPreference();
	}
}
