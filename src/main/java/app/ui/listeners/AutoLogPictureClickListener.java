/*
 * Toggles the picture-attachment checkbox when its row is clicked and saves the new state to the
 * activity's preferences.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.CompoundButton;

import com.security.protector.applocker.R;
import com.security.protector.applocker.preference.ObserverPreferenceActivity;

public class AutoLogPictureClickListener implements View.OnClickListener {
	public final ObserverPreferenceActivity activity;
	public final CompoundButton checkBox;
	public AutoLogPictureClickListener(ObserverPreferenceActivity activity, CompoundButton checkBox) {
		this.activity = activity;
		this.checkBox = checkBox;
	}

	@Override
	public void onClick(View v) {
		checkBox.setChecked(!checkBox.isChecked());
		// commit writes synchronously, and the value read is the state just after the toggle, so
		// the saved flag matches the checkbox.
		activity.prefs.edit().putBoolean(activity.getString(R.string.pref_key_observer_auto_log_sending_picture_attachments),
				checkBox.isChecked()).commit();
	}
}
