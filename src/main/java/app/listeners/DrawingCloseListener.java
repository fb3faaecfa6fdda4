/*
 * Finishes the gesture drawing screen when the view is clicked. No result or gesture data is set
 * before it closes.
 */
package app.listeners;

import android.view.View;

import com.security.protector.applocker.DrawingGestureActivity;

public class DrawingCloseListener implements View.OnClickListener {
    public final DrawingGestureActivity activity;
    public DrawingCloseListener(DrawingGestureActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
