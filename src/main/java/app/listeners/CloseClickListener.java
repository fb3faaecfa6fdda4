/*
 * Closes the app selection screen on tap without setting a result here, so no selection is passed
 * back.
 */
package app.listeners;

import android.view.View;

import com.security.protector.applocker.AppSelectActivity;

public class CloseClickListener implements View.OnClickListener {

    public final AppSelectActivity activity;

    public CloseClickListener(AppSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
