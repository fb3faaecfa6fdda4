/*
 * Closes the gesture drawing screen on click with a plain finish, so no result is set and nothing
 * drawn is returned.
 */
package app.listeners;

import android.view.View;

import com.security.protector.applocker.DrawingGestureActivity;

public class DrawingCancelListener implements View.OnClickListener {
    public final DrawingGestureActivity activity;
    public DrawingCancelListener(DrawingGestureActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
