/*
 * Saves the observer on/off switch and, when it is turned on, requests the permissions that
 * capture needs. Pictures need storage and camera, and video adds audio recording. The request
 * result goes to PermissionResultListener along with both capture flags. The result is set to OK
 * on every change, and view visibility is refreshed at the end from whether any log entries exist.
 */
package app.ui.listeners;

import android.app.Activity;
import android.widget.CompoundButton;

import com.security.protector.applocker.PermissionActivity;
import com.security.protector.applocker.R;
import com.security.protector.applocker.preference.ObserverMainActivity;

import app.lockscreen.LockSettings;

public class ObserverEnableCheckListener implements CompoundButton.OnCheckedChangeListener {
	public final ObserverMainActivity activity;

	public ObserverEnableCheckListener(ObserverMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		activity.setResult(Activity.RESULT_OK);
		// The copy in LockSettings is updated only when the preference commit succeeds, so the two
		// stores agree.
		if (activity.prefs.edit().putBoolean(activity.getString(R.string.pref_key_observer_enable), isChecked)
				.commit()) {
			//update security preference
			LockSettings.getInstance(activity).put(R.string.pref_key_observer_enable, isChecked);
		}
		if (isChecked) {
			// With neither key stored, pictures default to on and video to off, so turning the
			// observer on asks for camera and storage.
			boolean isTakingPic = activity.prefs.getBoolean(activity.getString(R.string.pref_key_observer_taking_pictures), true);
			boolean isTakingVid = activity.prefs.getBoolean(activity.getString(R.string.pref_key_observer_taking_video), false);
			if (isTakingPic || isTakingVid) {
				String[] perms = {
						"android.permission.WRITE_EXTERNAL_STORAGE",
						"android.permission.CAMERA",
				};
				// The video list holds both picture permissions plus audio, so one request covers
				// both capture modes.
				if (isTakingVid) {
					perms = new String[] {
							"android.permission.WRITE_EXTERNAL_STORAGE",
							"android.permission.CAMERA",
							"android.permission.RECORD_AUDIO",
					};
				}
				PermissionActivity.PermissionHandler.getInstance(activity).requestPermissions(
						perms,
						new PermissionResultListener(activity, isTakingPic, isTakingVid),
						false);
			}
		}
		activity.updateViewVisibility(activity.logEntries.size() == 0 ? false : true);
	}
}
