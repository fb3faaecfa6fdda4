/*
 * Opens RemoveAdsSelectActivity from ProtectorActivity with request code 4, so its result returns
 * through that activity's onActivityResult under that code.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.security.protector.applocker.ProtectorActivity;
import com.security.protector.applocker.RemoveAdsSelectActivity;

public class RemoveAdsClickListener implements View.OnClickListener {
    public final ProtectorActivity activity;

    public RemoveAdsClickListener(ProtectorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivityForResult(new Intent(this.activity, RemoveAdsSelectActivity.class), 4);
    }
}
