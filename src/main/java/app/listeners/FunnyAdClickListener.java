/*
 * Starts FunnyAdActivity from the protector activity when the view is clicked.
 */
package app.listeners;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.security.ads.funnyads.FunnyAdActivity;
import com.security.protector.applocker.ProtectorActivity;

public class FunnyAdClickListener implements View.OnClickListener{
    public final ProtectorActivity activity;
    public FunnyAdClickListener(ProtectorActivity activity){
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        // The protector activity serves both as the Intent's context and as the activity that
        // starts it.
        Activity activity = this.activity;
        activity.startActivity(new Intent(activity, FunnyAdActivity.class));
    }
}
