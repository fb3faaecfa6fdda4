/*
 * Finishes the gesture drawing screen on click, without setting a result or returning any gesture
 * data.
 */
package app.listeners;

import android.view.View;

import com.security.protector.applocker.DrawingGestureActivity;

public class GestureCloseListener implements View.OnClickListener {
    public final DrawingGestureActivity activity;
    public GestureCloseListener(DrawingGestureActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
