package app.ui.listeners;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.security.protector.applocker.R;
import com.security.protector.applocker.preference.EntireLockMainActivity;

/**
 * "Next" in the entire-lock help shown while no home app is the default (below API 23): turns
 * entire lock on and opens the system's home chooser, where the user picks this app. The result
 * (request code 0) turns it off again unless this app became the default home.
 */
public class NextClickListener implements DialogInterface.OnClickListener {
    public final EntireLockMainActivity activity;

    public NextClickListener(EntireLockMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Switched on before the chooser opens, so the request 0 result finds it on and can undo
        // it.
        activity.updateEntireLock(true);
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        try {
            activity.startActivityForResult(intent, 0);
        } catch (ActivityNotFoundException e) {
            // Without a home chooser only the toast follows; no result arrives and entire lock
            // stays on.
            Toast.makeText(activity, R.string.toast_msg_app_no_found, Toast.LENGTH_LONG).show();
        }
    }
}
