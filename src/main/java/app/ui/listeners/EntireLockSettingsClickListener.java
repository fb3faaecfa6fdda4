/*
 * A click handler that starts EntireLockPreferenceActivity from EntireLockMainActivity with an
 * explicit intent. It passes no extras and asks for no result.
 */
package app.ui.listeners;

import android.content.Intent;
import android.view.View;

import com.security.protector.applocker.preference.EntireLockMainActivity;
import com.security.protector.applocker.preference.EntireLockPreferenceActivity;

/**
 * Opens the entire-lock options (preferred launcher, notification bar, clock, emergency call).
 */
public class EntireLockSettingsClickListener implements View.OnClickListener {
    /**
     * The activity serves both as the intent's context and as the component that starts it.
     */
    public final EntireLockMainActivity activity;

    public EntireLockSettingsClickListener(EntireLockMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, EntireLockPreferenceActivity.class));
    }
}
