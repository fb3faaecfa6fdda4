/*
 * When a dialog's OK is pressed, optionally queues a callback, then opens the system home-app
 * settings screen for a result under the given request code.
 */
package app.ui.listeners;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.provider.Settings;
import android.widget.Toast;

import com.security.protector.applocker.R;

public class OkClickListener implements DialogInterface.OnClickListener
{
    public final Activity activity;
    public final Runnable onDone;
    public final int requestCode;

    public OkClickListener(Runnable onDone, Activity activity, int requestCode)
    {
        this.onDone = onDone;
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        if (this.onDone != null) {
            // The Handler posts to this thread's looper, so onDone runs later, after this click
            // handler has started the settings screen.
            Handler handler = new Handler();
            handler.post(this.onDone);
        }

        try {
            this.activity.startActivityForResult(new Intent(Settings.ACTION_HOME_SETTINGS), this.requestCode);
        }
        catch (ActivityNotFoundException e) {
            Toast.makeText(this.activity, R.string.toast_msg_app_no_found, Toast.LENGTH_LONG).show();
        }
    }
}
