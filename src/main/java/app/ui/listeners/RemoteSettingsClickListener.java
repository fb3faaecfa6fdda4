/*
 * Opens the remote preference screen from the remote main screen when the view is clicked. No
 * result is expected back.
 */
package app.ui.listeners;

import android.content.Intent;
import android.view.View;

import com.security.protector.applocker.preference.RemoteMainActivity;
import com.security.protector.applocker.preference.RemotePreferenceActivity;

public class RemoteSettingsClickListener implements View.OnClickListener
{
    public final RemoteMainActivity activity;

    public RemoteSettingsClickListener(RemoteMainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.startActivity(new Intent(this.activity, RemotePreferenceActivity.class));
    }
}
