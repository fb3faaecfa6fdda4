/*
 * Opens the privacy policy page in whatever app handles a VIEW intent for its web address. If no
 * such app exists, the ActivityNotFoundException is caught and a long toast is shown instead.
 */
package app.listeners;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.security.protector.applocker.InstructionsActivity;
import com.security.protector.applocker.R;

public class PrivacyPolicyClickListener implements View.OnClickListener {
    public final InstructionsActivity activity;

    public PrivacyPolicyClickListener(InstructionsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://legal.example/")));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this.activity, R.string.toast_msg_app_no_found, Toast.LENGTH_LONG).show();
        }
    }
}
