/*
 * Permission callback that, on denial, switches off the observer's picture and video capture
 * preferences when permissions they need are among those denied, and copies each change into
 * LockSettings. A grant changes nothing.
 */
package app.ui.listeners;

import com.security.protector.applocker.PermissionActivity;
import com.security.protector.applocker.R;
import com.security.protector.applocker.preference.ObserverMainActivity;

import app.lockscreen.LockSettings;

/**
 * Turns off picture or video capture when the permissions it needs are denied after the observer
 * is switched on.
 */
public class PermissionResultListener implements PermissionActivity.PermissionHandler.PermissionCallback {
	public final ObserverMainActivity activity;
	/**
	 * Whether picture capture was on when the request was made; only then can it be switched off
	 * here.
	 */
	public final boolean takingPictures;
	public final boolean takingVideo;

	public PermissionResultListener(ObserverMainActivity activity, boolean takingPictures, boolean takingVideo) {
		this.activity = activity;
		this.takingPictures = takingPictures;
		this.takingVideo = takingVideo;
	}

	@Override
	public void onPermissionsDenied(String[] permissions, boolean showRational) {
		// As in ObserverPreferenceActivity: pictures need storage and camera, video also audio.
		if (takingPictures && PermissionActivity.PermissionHandler.containsAny(permissions, new String[] { "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA" })
				&& activity.prefs.edit().putBoolean(activity.getString(R.string.pref_key_observer_taking_pictures), false).commit()) {
			// Runs only when the commit succeeds, so LockSettings is updated only after the
			// preference is stored as false.
			LockSettings.getInstance(activity).put(R.string.pref_key_observer_taking_pictures, Boolean.FALSE);
		}
		// Video is checked on its own: a denied RECORD_AUDIO alone turns off video but leaves
		// pictures on.
		if (takingVideo && PermissionActivity.PermissionHandler.containsAny(permissions, new String[] { "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA", "android.permission.RECORD_AUDIO" })
				&& activity.prefs.edit().putBoolean(activity.getString(R.string.pref_key_observer_taking_video), false).commit()) {
			LockSettings.getInstance(activity).put(R.string.pref_key_observer_taking_video, Boolean.FALSE);
		}
	}

	@Override
	public void onPermissionsGranted() {
	}
}
