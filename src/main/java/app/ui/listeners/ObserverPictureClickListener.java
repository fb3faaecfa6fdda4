/*
 * Click handler for the observer picture switch. Turning the switch off, or any click while the
 * observer itself is disabled, flips it right away. Turning it on while the observer is enabled
 * first requests storage and camera permissions, and the switch flips only after they are granted.
 */
package app.ui.listeners;

import android.os.Handler;
import android.view.View;
import android.widget.CompoundButton;

import com.security.protector.applocker.PermissionActivity;
import com.security.protector.applocker.preference.ObserverPreferenceActivity;

public class ObserverPictureClickListener implements View.OnClickListener {
    public final CompoundButton button;
    public final ObserverPreferenceActivity activity;

    public ObserverPictureClickListener(ObserverPreferenceActivity observerPreferenceActivity, CompoundButton compoundButton) {
        this.activity = observerPreferenceActivity;
        this.button = compoundButton;
    }

    @Override
    public void onClick(View v) {
        // The flip is posted to a Handler, so it runs after this click returns rather than inside
        // it.
        Handler handler = new Handler();
        Runnable toggleButton = new ObserverToggleRunnable(this, this.button);
        if (!this.activity.observerEnabled || this.button.isChecked()) {
            handler.post(toggleButton);
            return;
        }
        PermissionActivity.PermissionHandler.getInstance(this.activity).requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"}, new PermissionResultRunnableListener(this, handler, toggleButton), false);
    }
}
