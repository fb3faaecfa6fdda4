package app.ui.listeners;

import android.Manifest;
import android.content.DialogInterface;

import com.security.protector.applocker.PermissionActivity;
import com.security.protector.applocker.preference.LockConveniencePreferenceActivity;

/**
 * OK on the location notice of the Wi-Fi unlock option: asks for coarse location;
 * WifiPermissionCallback turns the option on once it is granted.
 */
public class LocationPermissionListener implements DialogInterface.OnClickListener
{
    public final LockConveniencePreferenceActivity activity;

    public LocationPermissionListener(LockConveniencePreferenceActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only coarse location is asked for. WifiPermissionCallback holds this listener, so it can
        // reach the activity when the answer arrives.
        PermissionActivity.PermissionHandler.getInstance(this.activity).requestPermissions(
                new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, new WifiPermissionCallback(this), false);
    }
}
