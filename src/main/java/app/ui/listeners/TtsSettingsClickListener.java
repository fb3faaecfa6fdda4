package app.ui.listeners;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.security.protector.applocker.R;

/**
 * Opens the system text-to-speech settings through the activity reached via the host. Any
 * exception during the launch, such as no activity handling the action, is caught and shown as a
 * toast instead.
 */
public class TtsSettingsClickListener implements DialogInterface.OnClickListener {
    public final TextToSpeechInitListener host;

    public TtsSettingsClickListener(TextToSpeechInitListener host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, final int which) {
        try {
            Intent intent = new Intent();
            intent.setAction("com.android.settings.TTS_SETTINGS");
            // FLAG_ACTIVITY_NEW_TASK starts the settings screen in its own task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            host.listener.activity.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(host.listener.activity, R.string.toast_msg_app_no_found, Toast.LENGTH_LONG).show();
        }
    }
}
