package app.ui.listeners;

import android.Manifest;
import android.os.Handler;
import android.view.View;
import android.widget.CompoundButton;

import com.security.protector.applocker.PermissionActivity;
import com.security.protector.applocker.preference.ObserverPreferenceActivity;

/**
 * Flips the observer video toggle, but first asks for storage, camera and audio permissions when
 * the observer is enabled and the toggle is off. The flip itself is done by
 * ObserverTakeVideoToggleTask. The task is either posted directly or posted by
 * PermissionHandlerCallback once the permissions are granted.
 */
public class ObserverPermissionClickListener implements View.OnClickListener {

    public final ObserverPreferenceActivity activity;
    public final CompoundButton toggle;

    public ObserverPermissionClickListener(ObserverPreferenceActivity activity, CompoundButton toggle) {
        this.activity = activity;
        this.toggle = toggle;
    }

    @Override
    public void onClick(View v) {
        // Created on the click thread, so the posted task runs on that thread.
        Handler handler = new Handler();
        Runnable task = new ObserverTakeVideoToggleTask(this, toggle);

        if (activity.observerEnabled && !toggle.isChecked()) {
            PermissionActivity.PermissionHandler.getInstance(activity).requestPermissions(
                    new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA,
                            Manifest.permission.RECORD_AUDIO
                    },
                    new PermissionHandlerCallback(this, handler, task),
                    false);
        } else {
            // Turning the toggle off, or any change while the observer is disabled, needs no
            // permissions.
            handler.post(task);
        }
    }
}
