/*
 * Closes the pattern drawing screen on tap without setting a result or saving the chosen grid
 * size, unlike the save button's listener.
 */
package app.listeners;

import android.view.View;

import com.security.protector.applocker.DrawingPatternActivity;

public class PatternCloseClickListener implements View.OnClickListener {

    public final DrawingPatternActivity activity;

    public PatternCloseClickListener(DrawingPatternActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
