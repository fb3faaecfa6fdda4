/*
 * A click handler that starts ObserverPreferenceActivity from ObserverMainActivity with an
 * explicit intent. It passes no extras and expects no result.
 */
package app.ui.listeners;

import android.content.Intent;
import android.view.View;

import com.security.protector.applocker.preference.ObserverMainActivity;
import com.security.protector.applocker.preference.ObserverPreferenceActivity;

/**
 * Opens the observer settings.
 */
public class ObserverSettingsClickListener implements View.OnClickListener {
	public final ObserverMainActivity activity;

	public ObserverSettingsClickListener(ObserverMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The activity serves both as the intent's context and as the caller.
		activity.startActivity(new Intent(activity, ObserverPreferenceActivity.class));
	}
}
