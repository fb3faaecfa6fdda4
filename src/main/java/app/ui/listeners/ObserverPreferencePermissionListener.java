/*
 * Reacts to the outcome of a runtime permission request made from the observer settings. On denial
 * it turns off picture taking and video recording if either is on and needs one of the denied
 * permissions. For each feature turned off, it writes false to the preferences, mirrors it into
 * LockSettings and unchecks the matching toggle. A grant needs no action here.
 */
package app.ui.listeners;

import android.widget.CompoundButton;

import app.lockscreen.LockSettings;

import com.security.protector.applocker.PermissionActivity;
import com.security.protector.applocker.R;
import com.security.protector.applocker.preference.ObserverPreferenceActivity;

public class ObserverPreferencePermissionListener
  implements PermissionActivity.PermissionHandler.PermissionCallback
{
  public final ObserverPreferenceActivity activity;
  public final CompoundButton pictureToggle;
  public final CompoundButton videoToggle;
  
  public ObserverPreferencePermissionListener(ObserverPreferenceActivity activity, CompoundButton pictureToggle, CompoundButton videoToggle)
  {
    this.activity = activity;
    this.pictureToggle = pictureToggle;
    this.videoToggle = videoToggle;
  }
  
  @Override
  public void onPermissionsDenied(String[] permissions, boolean permanentlyDenied)
  {
    // Pictures depend on storage and camera permissions, so denying only RECORD_AUDIO leaves
    // picture taking on. The toggle and LockSettings change only when the commit succeeds.
    if ((this.pictureToggle.isChecked()) && (PermissionActivity.PermissionHandler.containsAny(permissions, new String[] { "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA" })) && (this.activity.prefs.edit().putBoolean(this.activity.getString(R.string.pref_key_observer_taking_pictures), false).commit()))
    {
      LockSettings.getInstance(this.activity).put(R.string.pref_key_observer_taking_pictures, Boolean.FALSE);
      this.pictureToggle.setChecked(false);
    }
    // Video also needs RECORD_AUDIO, so denying audio alone turns off video but not pictures. Both
    // checks run independently, so a camera denial can turn off both features at once.
    if ((this.videoToggle.isChecked()) && (PermissionActivity.PermissionHandler.containsAny(permissions, new String[] { "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA", "android.permission.RECORD_AUDIO" })) && (this.activity.prefs.edit().putBoolean(this.activity.getString(R.string.pref_key_observer_taking_video), false).commit()))
    {
      LockSettings.getInstance(this.activity).put(R.string.pref_key_observer_taking_video, Boolean.FALSE);
      this.videoToggle.setChecked(false);
    }
  }
  
  @Override
  public void onPermissionsGranted() {}
}
