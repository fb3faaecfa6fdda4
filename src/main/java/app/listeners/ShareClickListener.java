/*
 * Opens the system share chooser with the app's share text as plain text. If no activity can take
 * the intent, a long toast reports this instead of the click crashing.
 */
package app.listeners;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.security.protector.applocker.ProtectorActivity;
import com.security.protector.applocker.R;

public class ShareClickListener implements View.OnClickListener {
    public final ProtectorActivity activity;

    public ShareClickListener(ProtectorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ProtectorActivity activity = this.activity;
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.protector_share_text));
            // Wrapping the intent in a chooser makes the user pick a target each time rather than
            // going straight to a default app.
            activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.pref_title_protector_share)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.toast_msg_app_no_found, Toast.LENGTH_LONG).show();
        }
    }
}
