/*
 * Toggles the lock service from the main screen: flips the service-enable preference, starts or
 * stops the service through AdHelper, shows a toast, and updates the switch icon.
 */
package app.listeners;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

import com.security.protector.applocker.ProtectorActivity;
import com.security.protector.applocker.R;

import app.lockscreen.LockScreenController;
import app.ads.loader.AdHelper;

public class ServiceToggleListener implements View.OnClickListener {
    public final ProtectorActivity activity;
    public final SharedPreferences preferences;

    public ServiceToggleListener(ProtectorActivity activity, SharedPreferences preferences) {
        this.activity = activity;
        this.preferences = preferences;
    }

    @Override
    public void onClick(View view) {
        // A missing preference counts as off, so the first tap turns the service on.
        boolean isServiceEnabled = preferences.getBoolean(activity.getString(R.string.pref_key_service_enable), false);

        // commit writes synchronously, so the new value is stored before the start or stop calls
        // below run.
        preferences.edit()
                .putBoolean(activity.getString(R.string.pref_key_service_enable), !isServiceEnabled)
                .commit();
        if (!isServiceEnabled) {
            AdHelper.startLockService(activity);
            Toast.makeText(activity.getApplicationContext(), R.string.toast_service_start_message, Toast.LENGTH_LONG).show();
        } else {
            AdHelper.stopLockService(activity);
            // Stopping also resets LockScreenController in addition to stopping the service.
            LockScreenController.reset();
            Toast.makeText(activity.getApplicationContext(), R.string.toast_service_end_message, Toast.LENGTH_LONG).show();
        }

        // The icon reflects the new state, which is the opposite of the value read at the start.
        activity.setServiceSwitchIcon(!isServiceEnabled);
    }
}
